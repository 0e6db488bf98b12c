/*
 * Vertical popup of sort options driven by a SortSource that setSortType picks. setSortType must
 * run first, because it inflates the layout and fills the arrays that onCheckedChanged reads. The
 * option buttons behave as a single-choice group: checking one unchecks the others, stores its key
 * through the source and notifies the listener. The reverse button is handled by
 * SortReverseTouchListener, which reads the shared reverseButton, sortSource and listener fields.
 */
package com.prisario.music.view.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.AlexAlexief.music.R;

public class PopupSortMenu extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	SortChangeListener listener;
	private RadioButton[] radioButtons;
	private String[] optionValues;
	private int[] optionIds;
	
	RadioButton reverseButton;
	SortSource sortSource;
	
	public PopupSortMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupSortMenu(Context context) {
		super(context);
	}

	public final void setSortType(int sortType) {
		// 设置视图方向。
		setOrientation(LinearLayout.VERTICAL);
		// 选择排序来源。
		sortSource = sortType == 0 ? new SongSortSource() : 
			sortType == 1 ? new AlbumSortSource() : 
				sortType == 2 ? new ArtistSortSource() : null;
		// 获取排序来源对应的布局Id。
		int layoutId = sortSource.getLayoutId();
		// 容纳布局。
		inflate(getContext(), layoutId, this);
		optionValues = sortSource.getOptionValues();
		optionIds = sortSource.getOptionIds();
		radioButtons = new RadioButton[optionValues.length];
		// 检查是否已存在的排序类型。
		String currentSort = sortSource.getSortField();
		// The first option is checked when the stored field matches no key, including when it is
		// null, since equals(null) is false.
		int currentOption = 0;
		for (int i = 0; i < optionValues.length; i++) {
			if(optionValues[i].equals(currentSort)) {
				currentOption = i;
				break;
			}
		}
		// 展示排序选项，并在排序标识前打勾。
		for (int i = 0; i < optionIds.length; i++) {
			RadioButton button = (RadioButton) findViewById(optionIds[i]);
			radioButtons[i] = button;
			button.setChecked(currentOption == i);
			button.setOnCheckedChangeListener(this);
		}
		// “倒序”选项。
		reverseButton = (RadioButton) findViewById(R.id.sort_reverse_all);
		// 依照排序来源，查询当前是否需要倒序。
		reverseButton.setChecked(sortSource.isReverse());
		reverseButton.setOnTouchListener(new SortReverseTouchListener(this));
	}

	public final void setListener(SortChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		String option = null;
		// 响应点击后，更新显示已经点击的选项。
		for (int i = 0; i < optionIds.length; i++) {
			if (optionIds[i] == id) {
				option = optionValues[i];
			} else {
				// The listener is detached while other buttons are unchecked; otherwise each
				// setChecked(false) would re-enter this handler and store that button's key
				// instead.
				radioButtons[i].setOnCheckedChangeListener(null);
				radioButtons[i].setChecked(false);
				radioButtons[i].setOnCheckedChangeListener(this);
			}
		}
		// 排序。
		sortSource.setSortField(option);
		// 触发回调。
		if (listener != null) {
			listener.onSortChanged();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		// Only every second child is measured, each unconstrained plus one pixel; e.g. children 0,
		// 2 and 4 at 40 px give 123 px, then padding is added and the total height is forced
		// exactly.
		for (int i = 0; i < getChildCount(); i += 2) {
			View child = getChildAt(i);
			child.measure(0, 0);
			height += child.getMeasuredHeight() + 1;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
	}

}
