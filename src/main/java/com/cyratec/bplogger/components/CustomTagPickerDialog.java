/*
 * Shows a multi-choice dialog of the tags in the tag_strings array resource and reports the final
 * choice to a listener. setSelectedTagsPattern must be called before the dialog is created,
 * because it preloads the checked indexes into selectedItems and supplies the initial check marks.
 * Each click adds or removes an index in selectedItems. On OK, the checked tags are joined in
 * array order into one comma-separated string, which is passed to the callback with a count and a
 * checked-flag array. Cancel makes no callback.
 */
package com.cyratec.bplogger.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cyratec.bplogger.R;

import java.util.ArrayList;

public class CustomTagPickerDialog extends DialogFragment {
    private String[] tagStrings;
    /**
     * Holds boxed Integer tag indexes in click order, not array order; the OK handler re-sorts
     * them by scanning 0..tagsNum.
     */
    private ArrayList selectedItems = new ArrayList();
    private OnCustomTagsSelected okCallback;
    /**
     * Parallel to tagStrings: entry i true means tag i starts checked; null means nothing starts
     * checked.
     */
    boolean[] selectedTagsPattern;

    public void setTagsSelectedCallback(OnCustomTagsSelected callback) {
        okCallback = callback;
    }

    /**
     * Each call appends the checked positions to selectedItems without clearing what is already
     * there.
     */
    public void setSelectedTagsPattern(boolean[] pattern) {
        selectedTagsPattern = pattern;
        if (selectedTagsPattern != null) {
            for (int i = 0, patternLength = selectedTagsPattern.length; i < patternLength; i++) {
                if (selectedTagsPattern[i])
                    selectedItems.add(i);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        tagStrings = getActivity().getResources().getStringArray(R.array.tag_strings);


        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The pattern array is passed as the dialog's initial checked states.
        builder.setMultiChoiceItems(tagStrings, selectedTagsPattern, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Removal passes an Integer object so that remove(Object) deletes the matching
                // index value; remove(int) would delete by list position instead.
                if (isChecked) {
                    // If the user checked the item, add it to the selected items
                    selectedItems.add(which);
                } else if (selectedItems.contains(which)) {
                    // Else, if the item is already in the array, remove it
                    selectedItems.remove(Integer.valueOf(which));
                }
            }
        })
                .setTitle(R.string.set_tags)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (okCallback != null) {
                            // The result comes from scanning every tag index and testing
                            // membership. For example, tags A, B, C with selectedItems [2, 0] give
                            // "A, C", count 2 and pattern [true, false, true].
                            int tagsNum = tagStrings.length;
                            if (tagsNum > 0) {
                                String wholeTag = "";
                                int selectedTagsNum = 0;
                                // This local array shadows the field, so the field keeps the
                                // pattern the dialog was opened with.
                                boolean[] selectedTagsPattern = new boolean[tagsNum];
                                for (int i = 0; i < tagsNum; i++) {
                                    if (selectedItems.contains(i)) {
                                        if (wholeTag.equals("")) {
                                            wholeTag = wholeTag.concat(tagStrings[i]);
                                        } else {
                                            wholeTag = wholeTag.concat(", " + tagStrings[i]);
                                        }
                                        selectedTagsNum++;
                                        selectedTagsPattern[i] = true;
                                    }
                                }
                                // When nothing is checked, the callback receives null, 0, null
                                // instead of an empty string and an all-false array.
                                if (selectedTagsNum > 0)
                                    okCallback.onTagsSelected(wholeTag, selectedTagsNum, selectedTagsPattern);
                                else
                                    okCallback.onTagsSelected(null, 0, null);
                            } else {
                                // An empty tag resource reports the same as having nothing
                                // checked.
                                okCallback.onTagsSelected(null, 0, null);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });


        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * tags and selectedTags are null, and tagsCount is 0, when no tag was chosen.
     */
    public interface OnCustomTagsSelected {
        void onTagsSelected(String tags, int tagsCount, boolean[] selectedTags);
    }
}
