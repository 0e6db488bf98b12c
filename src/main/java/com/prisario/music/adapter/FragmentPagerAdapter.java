/*
 * Supplies a support-library pager with a list of fragments by position, titling each page with
 * its fragment's simple class name because titles starts null.
 */
package com.prisario.music.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prisario.music.activity.base.BaseFragment;

import java.util.List;

public final class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
  private List titles = null;
  private List fragments;

  public FragmentPagerAdapter(FragmentManager manager, List fragments)
  {
    super(manager);
    this.fragments = fragments;
  }

  @Override
  public final Fragment getItem(int position)
  {
    return (Fragment)this.fragments.get(position);
  }

  @Override
  public final int getCount() {
    // A null list counts as zero pages.
    return this.fragments == null ? 0 : this.fragments.size();
  }

  @Override
  public final CharSequence getPageTitle(int position)
  {
    if (this.titles == null)
      return ((BaseFragment)this.fragments.get(position)).getClass().getSimpleName();
    return (String)this.titles.get(position);
  }
}
