/*
 * A dialog for choosing the color of one player's marks, saved in the default shared preferences
 * under "XColor" or "OColor" as the "ChangeColor" preference picks. onCreate loads the saved
 * color, using Red for X and Blue for O when none is stored, binds the views and checks the
 * matching preset. A choice goes into selectedColor: the seven preset radio buttons set it at once
 * in onClick, while the Other and RGB buttons open a picker whose OK callback sets it later. Only
 * the OK button writes selectedColor to preferences; Cancel restores the loaded color without
 * saving.
 */
package com.peltenex.TicTacToe;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.preference.PreferenceManager;

import yuku.ambilwarna.AmbilWarnaDialog;

public final class ColorChooserDialog extends Dialog implements View.OnClickListener {
    private ImageButton colorDisplay;
    /**
     * savedColor is the stored color read in onCreate; selectedColor is the pending choice that OK
     * saves and Cancel resets.
     */
    private int savedColor, selectedColor;
    private RadioGroup primaryGroup, secondaryGroup;
    private RadioButton redButton, orangeButton, yellowButton, greenButton, blueButton, indigoButton, violetButton;
    // The color buttons are split over two radio groups; a check in one group clears the other.
    private final RadioGroup.OnCheckedChangeListener primaryListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup primaryGroup, int checkedId) {
            // clearCheck reports a change with id -1, so clearing this group does not in turn
            // clear the other.
            if (checkedId != -1) {
                // Detaching the other group's listener while clearing it keeps that listener from
                // reacting to the clear.
                secondaryGroup.setOnCheckedChangeListener(null);
                secondaryGroup.clearCheck();
                secondaryGroup.setOnCheckedChangeListener(secondaryListener);
            }
        }
    };
    private final RadioGroup.OnCheckedChangeListener secondaryListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup secondaryGroup, int checkedId) {
            if (checkedId != -1) {
                primaryGroup.setOnCheckedChangeListener(null);
                primaryGroup.clearCheck();
                primaryGroup.setOnCheckedChangeListener(primaryListener);
            }
        }
    };

    public ColorChooserDialog(Context context) {
        super(context);
    }

    /**
     * Shows a color in the dialog by clearing both groups, checking the preset whose resource
     * color equals it, and painting the display.
     */
    public void selectColor(int color) {
        assert primaryGroup != null;
        primaryGroup.clearCheck();
        assert secondaryGroup != null;
        secondaryGroup.clearCheck();
        // Matching needs the exact ARGB value; a custom color from a picker matches no preset and
        // leaves every radio button unchecked.
        if (color == getContext().getResources().getColor(R.color.Red)) {
            if (redButton != null)
                redButton.setChecked(true);
        } else if (color == getContext().getResources().getColor(R.color.Orange)) {
            if (orangeButton != null)
                orangeButton.setChecked(true);
        } else if (color == getContext().getResources().getColor(R.color.Yellow)) {
            if (yellowButton != null)
                yellowButton.setChecked(true);
        } else if (color == getContext().getResources().getColor(R.color.Green)) {
            if (greenButton != null)
                greenButton.setChecked(true);
        } else if (color == getContext().getResources().getColor(R.color.Blue)) {
            if (blueButton != null)
                blueButton.setChecked(true);
        } else if (color == getContext().getResources().getColor(R.color.Indigo)) {
            if (indigoButton != null)
                indigoButton.setChecked(true);
        } else if (color == getContext().getResources().getColor(R.color.Violet)) {
            if (violetButton != null)
                violetButton.setChecked(true);
        }
        if (colorDisplay != null)
            colorDisplay.setBackgroundColor(color);
    }

    @Override
    public void onClick(View v) {
        // Each preset id maps to its resource color; Other and RGB only open a picker here and
        // change selectedColor later from its OK callback.
        switch (v.getId()) {
            case (R.id.RedButton):
                selectedColor = getContext().getResources().getColor(R.color.Red);
                break;
            case (R.id.OrangeButton):
                selectedColor = getContext().getResources().getColor(R.color.Orange);
                break;
            case (R.id.YellowButton):
                selectedColor = getContext().getResources().getColor(R.color.Yellow);
                break;
            case (R.id.GreenButton):
                selectedColor = getContext().getResources().getColor(R.color.Green);
                break;
            case (R.id.BlueButton):
                selectedColor = getContext().getResources().getColor(R.color.Blue);
                break;
            case (R.id.IndigoButton):
                selectedColor = getContext().getResources().getColor(R.color.Indigo);
                break;
            case (R.id.VioletButton):
                selectedColor = getContext().getResources().getColor(R.color.Violet);
                break;
            case (R.id.OtherButton):
                // The picker's OK stores its color and updates the radio buttons and the display
                // through selectColor.
                final AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        selectedColor = color;
                        selectColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) { }
                };
                // The picker opens on the current selectedColor.
                AmbilWarnaDialog dialog = new AmbilWarnaDialog(getContext(), selectedColor, true, listener);
                dialog.show();
                break;
            case R.id.RGBButton:
                // This picker cannot be cancelled by back press or outside touch; only its OK
                // button, which dismisses it, closes it here.
                final ColorPickerDialog picker = new ColorPickerDialog(getContext());
                picker.setCancelable(false);
                picker.show();
                picker.setColor(selectedColor, true);
                picker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedColor = picker.getColor();
                        selectColor(picker.getColor());
                        picker.dismiss();
                    }
                });
                break;
        }
        // For Other and RGB this runs as soon as the picker is shown, before the user picks, so
        // the display shows the previous color until the picker's OK callback repaints it.
        assert colorDisplay != null;
        colorDisplay.setBackgroundColor(selectedColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_chooser);
        setTitle(getContext().getResources().getString(R.string.ChooseColor));
        // The editor is created once here and used by the OK handler.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        final SharedPreferences.Editor editor = prefs.edit();
        colorDisplay = (ImageButton) findViewById(R.id.colorDisplay);
        // "ChangeColor" tells which player's color is being edited: 1 for X, otherwise O
        savedColor = prefs.getInt(prefs.getInt("ChangeColor", 1) == 1 ? "XColor"
                : "OColor", prefs.getInt("ChangeColor", 1) == 1 ? getContext().getResources().getColor(R.color.Red)
                : getContext().getResources().getColor(R.color.Blue));
        // The pending choice starts equal to the stored color, so pressing OK without changes
        // saves the same value back.
        selectedColor = savedColor;
        colorDisplay.setBackgroundColor(selectedColor);
        primaryGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        secondaryGroup = (RadioGroup) findViewById(R.id.radioGroup2);
        // Both listeners must be attached so a check in either group clears the other.
        primaryGroup.setOnCheckedChangeListener(primaryListener);
        secondaryGroup.setOnCheckedChangeListener(secondaryListener);
        redButton = (RadioButton) findViewById(R.id.RedButton);
        orangeButton = (RadioButton) findViewById(R.id.OrangeButton);
        yellowButton = (RadioButton) findViewById(R.id.YellowButton);
        greenButton = (RadioButton) findViewById(R.id.GreenButton);
        blueButton = (RadioButton) findViewById(R.id.BlueButton);
        indigoButton = (RadioButton) findViewById(R.id.IndigoButton);
        violetButton = (RadioButton) findViewById(R.id.VioletButton);
        Button otherButton = (Button) findViewById(R.id.OtherButton);
        Button RGBButton = (Button) findViewById(R.id.RGBButton);
        if (redButton != null)
            redButton.setOnClickListener(this);
        if (orangeButton != null)
            orangeButton.setOnClickListener(this);
        if (yellowButton != null)
            yellowButton.setOnClickListener(this);
        if (greenButton != null)
            greenButton.setOnClickListener(this);
        if (blueButton != null)
            blueButton.setOnClickListener(this);
        if (indigoButton != null)
            indigoButton.setOnClickListener(this);
        if (violetButton != null)
            violetButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        RGBButton.setOnClickListener(this);
        // Runs after the radio buttons are bound; before that their fields are null and no preset
        // could be checked.
        selectColor(savedColor);
        final Button ok = (Button) findViewById(R.id.OKButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference key is chosen again at OK time with the same "ChangeColor" rule
                // used when loading.
                editor.putInt(prefs.getInt("ChangeColor", 1) == 1 ? "XColor"
                        : "OColor", selectedColor);
                editor.apply();
                dismiss();
            }
        });
        Button cancel = (Button) findViewById(R.id.CancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting selectedColor and the display means a later show of this same dialog
                // instance, whose onCreate does not run again, starts from the stored color.
                selectedColor = savedColor;
                selectColor(selectedColor);
                dismiss();
            }
        });
    }
}
