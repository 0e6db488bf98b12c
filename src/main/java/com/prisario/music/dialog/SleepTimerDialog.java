/*
 * Lets the user pick a sleep timer length and hands it to the parent LibraryFragment. The choices
 * are five preset minute values or a custom number. onCreateView reads seven checkboxes from the
 * layout and preselects one from defaultTime. onClick keeps a single box checked, and on OK
 * getSelectedMinutes turns the checked index into minutes.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.AlexAlexief.music.R;
import com.prisario.music.activity.addtolist.LibraryFragment;
import com.prisario.music.activity.base.BaseDialogFragment;

public final class SleepTimerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Minutes passed in through newInstance, used to preselect the matching preset or, when none
     * matches, the custom entry.
     */
    private int defaultTime;
    private CheckBox[] checkBoxes;
    /**
     * Preset minutes for checkboxes 0 to 4. Index 5 is the custom entry, and index 6 gives 0 in
     * getSelectedMinutes.
     */
    private int[] presetTimes = {10, 20, 30, 60, 90};
    private EditText editText;

    /**
     * Finds the first checked box and falls back to index 0, which is 10 minutes, when none is
     * checked. Indexes 0 to 4 give presets, index 5 parses the edit text (15 when the text is not
     * a number) and index 6 gives 0.
     */
    private int getSelectedMinutes() {
        int index = 0;
        while (true) {
            if (index < this.checkBoxes.length) {
                if (this.checkBoxes[index].isChecked()) {
                    break;
                }
                index++;
            } else {
                index = 0;
                break;
            }
        }
        if (index < this.presetTimes.length) {
            return this.presetTimes[index];
        }
        // The entry right after the presets takes a custom value
        if (index == this.presetTimes.length) {
            try {
                return Integer.parseInt(this.editText.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 15;
            }
        } else {
            return 0;
        }
    }

    public static SleepTimerDialog newInstance(int defaultTime) {
        SleepTimerDialog sleepTimerDialog = new SleepTimerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("defaultTime", defaultTime);
        sleepTimerDialog.setArguments(bundle);
        return sleepTimerDialog;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // Relies on the dialog being shown as a child of a LibraryFragment, since the parent
            // is cast to that type.
            dismiss();
            ((LibraryFragment) getParentFragment()).setSleepTimer(getSelectedMinutes());
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else {
            // Any other click comes from one of the checkboxes: it becomes checked and all the
            // others are cleared, so the boxes behave like a radio group.
            for (CheckBox checkBox : this.checkBoxes) {
                checkBox.setChecked(view == checkBox);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int checkedIndex = 0;
        if (getArguments() != null) {
            this.defaultTime = getArguments().getInt("defaultTime");
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_select_sleep_time, null);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.sleep_item_container);
        // Seven rows: five presets, the custom entry at index 5 and a last entry at index 6.
        this.checkBoxes = new CheckBox[7];
        // Item rows sit at every other child of the container
        for (int i = 0; i < this.checkBoxes.length; i++) {
            this.checkBoxes[i] = (CheckBox) linearLayout.getChildAt(i * 2).findViewById(R.id.sleep_item_checkbox);
            this.checkBoxes[i].setOnClickListener(this);
        }
        // Looks for the preset equal to defaultTime and stops at 5, the custom entry, when none
        // matches. For example, 30 selects index 2 and 45 selects index 5.
        while (true) {
            if (checkedIndex >= this.presetTimes.length) {
                checkedIndex = this.presetTimes.length;
                break;
            } else if (this.presetTimes[checkedIndex] == this.defaultTime) {
                break;
            } else {
                checkedIndex++;
            }
        }
        this.checkBoxes[checkedIndex].setChecked(true);
        // The edit text sits in the custom row, at child presetTimes.length * 2.
        this.editText = (EditText) linearLayout.getChildAt(this.presetTimes.length * 2).findViewById(R.id.sleep_item_edittext);
        // Filled with defaultTime only when the custom entry was preselected, and with 15
        // otherwise.
        this.editText.setText(String.valueOf(checkedIndex == this.presetTimes.length ? this.defaultTime : 15));
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return inflate;
    }
}
