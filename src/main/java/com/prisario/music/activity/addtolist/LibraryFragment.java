/*
 * Shows the library home page: a bracketed count beside each library entry, and buttons that
 * either move the parent MainPagerFragment to a page or open scanning, the equalizer, the sleep
 * timer or a store listing. Counts come from MusicListManager and reach the labels through posted
 * SetTextRunnable tasks, on resume and on each onMusicListChanged. onCreate and onDestroy set and
 * clear MainPagerFragment.libraryFragment, so its static refresh reaches only a live instance.
 * Navigation clicks also run a random ad check that shares a show-next-time flag with
 * MainActivity.
 */
package com.prisario.music.activity.addtolist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlexAlexief.music.R;
import com.prisario.ad.AdHelper;
import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.dialog.SleepTimerDialog;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicListManager;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MarketUtils;
import com.prisario.music.util.MusicSettings;

import java.util.Random;

public final class LibraryFragment extends BaseFragment implements
        View.OnClickListener {

    private TextView allMusicCount, albumCount, artistCount, folderCount,
    		listCount,genreCount;

    private String allMusicSuffix;

    /**
     * Posts the update to the view's message queue, so setText runs on the view's UI thread rather
     * than on the caller's thread.
     */
    private void postText(TextView textView, String text) {
        textView.post(new SetTextRunnable(this, textView, text));
    }
    
    /**
     * Zero cancels the timer by clearing the end time and keeps the stored minutes. Any other
     * value stores an end time and the minutes, which are read back to preset SleepTimerDialog. In
     * both cases the user gets a toast and the service receives the minutes.
     */
    public final void setSleepTimer(int minutes) {
        String message = "";
        if (minutes == 0) {
            message = getString(R.string.sleep_close);
            MusicSettings.getInstance().setSleepEndTime(0L);
        } else {
            // Converts minutes to milliseconds from now: for 30 minutes the end time is now plus
            // 1,800,000 ms.
            long endTime = System.currentTimeMillis() + 60 * 1000 * minutes;
            MusicSettings.getInstance().setSleepEndTime(endTime);
            MusicSettings.getInstance().setSleepMinutes(minutes);
            message = getString(R.string.sleep_mode_tips, minutes);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        MusicPlayService.sendAction(activity, "opraton_action_sleep", minutes);
    }

	@Override
	public final void onMusicListChanged() {
		refreshCounts();
	}

    public final void refreshCounts() {
        // Labels are bound in onCreateView, so a refresh that arrives before the view exists is
        // skipped.
        if (artistCount == null) {
            return;
        }
        // Each label shows its count in brackets, and the total also gets the suffix: 120 songs
        // gives "(120" plus the suffix plus ")". The numeric argument selects which count
        // MusicListManager returns for each label.
        int allSize = MusicListManager.getInstance().getMusicCount(-1);
        postText(allMusicCount, "(" + allSize + allMusicSuffix + ")");
        int artistSize = MusicListManager.getInstance().getMusicCount(
                -4);
        postText(artistCount, "(" + artistSize + ")");
        int albumSize = MusicListManager.getInstance().getMusicCount(
                -5);
        postText(albumCount, "(" + albumSize + ")");
        int folderSize = MusicListManager.getInstance().getMusicCount(
                -6);
        postText(folderCount, "(" + folderSize + ")");
        int genreSize = MusicListManager.getInstance().getMusicCount(
                -8);
        postText(genreCount, "(" + genreSize + ")");
        // Adds two to the number of lists from getPlaylists(true), so three returned lists show as
        // "(5)".
        int listSize = MusicListManager.getInstance().getPlaylists(true).size() + 2;
        postText(listCount, "(" + listSize + ")");
    }

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_music:
			// Set -1, titled as local music, is loaded into the song page. The following
			// selectPage(0) resets the artist page's group without leaving the song page, because
			// selectPage switches pages only for a non-zero index.
			MusicSet set = new MusicSet(-1, getString(R.string.local_music),0);
			((MainPagerFragment)getParentFragment()).showMusicSet(set);
			((MainPagerFragment)getParentFragment()).selectPage(0);
			break;
		case R.id.main_artist:
			((MainPagerFragment)getParentFragment()).selectPage(1);
			break;
		case R.id.main_album:
			((MainPagerFragment)getParentFragment()).selectPage(2);
			break;
		case R.id.main_folder:
			((MainPagerFragment)getParentFragment()).selectPage(3);
			break;
		case R.id.main_list:
			((MainPagerFragment)getParentFragment()).selectPage(4);
			break;
		case R.id.main_genre:
			((MainPagerFragment)getParentFragment()).selectPage(5);
			break;
		case R.id.main_scanning:
			Intent intent = new Intent(activity, ScanMusicActivity.class);
			startActivity(intent);
			break;
		case R.id.main_equalizer:
			EqualizerManager.getInstance().openEqualizer(activity);
			break;
		// The dialog opens preset with the minutes that setSleepTimer last stored.
		case R.id.main_sleep:
			SleepTimerDialog sleepTimerDialog = SleepTimerDialog
					.newInstance(MusicSettings.getInstance().getSleepMinutes());
			sleepTimerDialog.show(getChildFragmentManager(), "sleep");
			break;
		case R.id.main_setting:
			MarketUtils.openMarket(activity, "media.bassbooster.audioplayer.musicplayer");
			break;
		default:
			break;
		}

		// Navigating through the library may randomly trigger an ad
		if (v.getId() == R.id.all_music || v.getId() == R.id.main_folder
				|| v.getId() == R.id.main_album || v.getId() == R.id.main_artist
				|| v.getId() == R.id.main_list
				|| v.getId() == R.id.main_scanning
				|| v.getId() == R.id.main_genre) {
			// Draws 1 to 7 and 1 to 4, so each random case below has a one-in-seven or one-in-four
			// chance per click.
			Random random = new Random();
			int ad_ran = random.nextInt(7) + 1;
			int ap_ran = random.nextInt(4) + 1;
			// When app ads are enabled and one is ready, one click in four shows it. When none is
			// ready, the check falls back to the same interstitial path as the outer else branch.
			if (AdHelper.getInstance().isAppAdEnabled()) {
				if (MainActivity.isAppAdReady()) {
					if (ap_ran == 1) {
						MainActivity.showAppAd();
					}
				} else {
					// An interstitial shows only when it is loaded and an earlier click set the
					// flag, and showing it clears the flag. Otherwise one click in seven sets the
					// flag, so a later qualifying click can show the interstitial.
					if (AdHelper.getInstance().isInterstitialReady() && MainActivity.shouldShowAd()) {
						AdHelper.getInstance().showInterstitial(((MainActivity)activity));
						MainActivity.setShouldShowAd(false);
					} else {
						if (ad_ran == 1) {
							MainActivity.setShouldShowAd(true);
						}
					}
				}
			} else {
				if (AdHelper.getInstance().isInterstitialReady() && MainActivity.shouldShowAd()) {
					AdHelper.getInstance().showInterstitial(((MainActivity)activity));
					MainActivity.setShouldShowAd(false);
				} else {
					if(ad_ran == 1){
						MainActivity.setShouldShowAd(true);
					}
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainPagerFragment.libraryFragment = this;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		allMusicSuffix = " " + getString(R.string.des_all_music);
		View localView = inflater.inflate(R.layout.main_fragment_main, null);
		localView.findViewById(R.id.main_artist).setOnClickListener(this);
		localView.findViewById(R.id.main_album).setOnClickListener(this);
		localView.findViewById(R.id.main_list).setOnClickListener(this);
		localView.findViewById(R.id.all_music).setOnClickListener(this);
		localView.findViewById(R.id.main_folder).setOnClickListener(this);
		localView.findViewById(R.id.main_genre).setOnClickListener(this);
		localView.findViewById(R.id.main_scanning).setOnClickListener(this);
		localView.findViewById(R.id.main_equalizer).setOnClickListener(this);
		localView.findViewById(R.id.main_sleep).setOnClickListener(this);
		localView.findViewById(R.id.main_setting).setOnClickListener(this);
		artistCount = (TextView) localView
				.findViewById(R.id.main_artist_tvFolderDes);
		albumCount = (TextView) localView
				.findViewById(R.id.main_album_tvFolderDes);
		listCount = (TextView) localView.findViewById(R.id.main_list_tvFolderDes);
		allMusicCount = (TextView) localView.findViewById(R.id.main_all_music_size);
		folderCount = (TextView) localView.findViewById(R.id.main_folder_tvFolderDes);
		genreCount = (TextView) localView.findViewById(R.id.main_genre_tvFolderDes);
		AppWallAnimLayout layout = (AppWallAnimLayout) localView.findViewById(R.id.appwall_anim_layout);
		// Place the "new" badge over the top-right corner of the app wall icons
		int imageWidth = activity.getResources().getDimensionPixelOffset(R.dimen.main_image_width);		
		// The badge scales with the icon width at 24/45 by 11.25/45: a 90 px image gives 48 by 22
		// px, with the height truncated from 22.5.
		int w = (int) (imageWidth * 24f / 45f);
        int h = (int) (imageWidth * 11.25f / 45f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.appwall_item_image);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.appwall_item_image);
        params.topMargin = -com.util.library.DensityUtil.dipToPx(activity, 2f);
        // A negative right margin of half the width pushes the badge halfway past the icon's right
        // edge; for a width of 48 the margin is -24.
        params.rightMargin = -w / 2;
        layout.getChildAt(0).findViewById(R.id.appwall_item_new).setLayoutParams(params);
        layout.getChildAt(1).findViewById(R.id.appwall_item_new).setLayoutParams(params);
		return localView;
	}

	@Override
	public final void onDestroy() {
		MainPagerFragment.libraryFragment = null;
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		refreshCounts();
		super.onResume();
	}
   
}
