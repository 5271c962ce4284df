/*
 * An RGB colour picker dialog that keeps three decimal channel fields, a six-digit hex field, a
 * preview swatch and the stored colour in step with each other. Typing in a channel field clamps
 * it to 0–255, recomputes the colour from all three fields and rewrites the hex text. Typing in
 * the hex field validates it, pads it and pushes the value back through setColor. Because each
 * update writes into the other fields, programmatic setText calls happen with the affected
 * watchers detached, so edits don't bounce between fields. The views exist only after onCreate, so
 * setColor and setOkClickListener need the dialog to have been created first.
 */
package com.peltenex.TicTacToe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public final class ColorPickerDialog extends Dialog {
    private EditText blueInput;
    private EditText greenInput;
    private EditText redInput;
    private EditText hexInput;
    private Button okButton;
    private Button cancelButton;
    private ImageButton colorDisplay;
    /**
     * Packed colour value, either computed by updateColorPreview from the three fields (fully
     * opaque via Color.rgb) or stored as given by setColor.
     */
    private int color;

    /**
     * The before/after pair keeps hexWatcher detached for the whole edit of the red field, so the
     * hex rewriting done in onTextChanged cannot re-enter hex parsing; the green and blue watchers
     * follow the same pattern.
     */
    private final TextWatcher redWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            hexInput.removeTextChangedListener(hexWatcher);
            hexInput.addTextChangedListener(hexWatcher);
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            hexInput.removeTextChangedListener(hexWatcher);
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Out-of-range values are replaced: above 255 becomes "255" and below 0 becomes "0",
            // with this watcher removed so the replacement text isn't checked again. An empty
            // field counts as 0 and takes the second branch. For example, typing 300 shows the
            // warning, writes 255, then reattaches and refreshes the preview and hex.
            if (charSequence != null && !charSequence.toString().equals("") && Integer.parseInt(charSequence.toString()) > 255) {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.Warning255), false);
                redInput.removeTextChangedListener(this);
                redInput.setText("255");
            } else if (charSequence == null || charSequence.toString().equals("") || Integer.parseInt(charSequence.toString()) >= 0) {
                updateColorPreview();
                updateHexText();
                return;
            } else {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.Warning255), false);
                redInput.removeTextChangedListener(this);
                redInput.setText("0");
            }
            // Reattach only after the corrected text is in place, so the preview and hex below use
            // the clamped value.
            redInput.addTextChangedListener(this);
            updateColorPreview();
            updateHexText();
        }
    };

    /**
     * Same clamping and hex refresh as redWatcher, applied to the green field.
     */
    private final TextWatcher greenWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            hexInput.removeTextChangedListener(hexWatcher);
            hexInput.addTextChangedListener(hexWatcher);
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            hexInput.removeTextChangedListener(hexWatcher);
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence != null && !charSequence.toString().equals("") && Integer.parseInt(charSequence.toString()) > 255) {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.Warning255), false);
                greenInput.removeTextChangedListener(this);
                greenInput.setText("255");
            } else if (charSequence == null || charSequence.toString().equals("") || Integer.parseInt(charSequence.toString()) >= 0) {
                updateColorPreview();
                updateHexText();
                return;
            } else {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.Warning255), false);
                greenInput.removeTextChangedListener(this);
                greenInput.setText("0");
            }
            greenInput.addTextChangedListener(this);
            updateColorPreview();
            updateHexText();
        }
    };

    /**
     * Same clamping and hex refresh as redWatcher, applied to the blue field.
     */
    private final TextWatcher blueWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
            hexInput.removeTextChangedListener(hexWatcher);
            hexInput.addTextChangedListener(hexWatcher);
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            hexInput.removeTextChangedListener(hexWatcher);
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (charSequence != null && !charSequence.toString().equals("") && Integer.parseInt(charSequence.toString()) > 255) {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.Warning255), false);
                blueInput.removeTextChangedListener(this);
                blueInput.setText("255");
            } else if (charSequence == null || charSequence.toString().equals("") || Integer.parseInt(charSequence.toString()) >= 0) {
                updateColorPreview();
                updateHexText();
                return;
            } else {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.Warning255), false);
                blueInput.removeTextChangedListener(this);
                blueInput.setText("0");
            }
            blueInput.addTextChangedListener(this);
            updateColorPreview();
            updateHexText();
        }
    };

    private final TextWatcher hexWatcher = new TextWatcher() {
        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            boolean isHex;
            // A valid entry has at most six characters, each 0-9, a-f or A-F; an empty string
            // counts as valid.
            if (charSequence.length() > 6) {
                isHex = false;
            } else {
                int length = charSequence.length();
                isHex = true;
                for (int i = 0; i < length; i ++){
                    char tempCharacter = charSequence.charAt(i);
                    boolean validCharacter = ('0' <= tempCharacter && '9' >= tempCharacter) ||
                            ('a' <= tempCharacter && 'f' >= tempCharacter) ||
                            ('A' <= tempCharacter && 'F' >= tempCharacter);
                    if (!validCharacter) {
                        isHex = false;
                    }
                }
            }
            if (isHex) {
                // pad a partial entry with zeros to a full six-digit value
                while (charSequence.length() < 6) {
                    charSequence = charSequence.toString() + "0";
                }
                // Digits are padded on the right, so "f" becomes "f00000" (red 255, green 0, blue
                // 0) and an empty field becomes "000000", black.
                int colorValue = Integer.parseInt(charSequence.toString() , 16);
                hexInput.removeTextChangedListener(this);
                redInput.removeTextChangedListener(redWatcher);
                greenInput.removeTextChangedListener(greenWatcher);
                blueInput.removeTextChangedListener(blueWatcher);
                // setColor's refreshFields adds the four watchers back
                setColor(colorValue, false);
            } else {
                Main.Companion.showMessage(getContext(), getContext().getResources().getString(R.string.HexWarning), true);
                // Drops the count characters just inserted at start and puts the cursor back
                // there. For example, typing "g" at position 2 gives "abg", which is cut back to
                // "ab" with the cursor at 2.
                String text = charSequence.subSequence(0, start).toString() + charSequence.subSequence(count + start, charSequence.length()).toString();
                hexInput.removeTextChangedListener(this);
                hexInput.setText(text);
                hexInput.addTextChangedListener(this);
                Selection.setSelection(hexInput.getText(), start);
            }
        }
    };

    /**
     * Recomputes color from the channel fields and paints it on the swatch if the layout supplied
     * one.
     */
    private void updateColorPreview() {
         color = Color.rgb(getRedValue(), getGreenValue(), getBlueValue());
         if (colorDisplay != null) {
             colorDisplay.setBackgroundColor(color);
         }
    }

    /**
     * An empty field reads as 0, so clearing a field mid-edit shows that channel as zero.
     */
    private int getRedValue() {
        return !redInput.getText().toString().equals("") ? Integer.parseInt(redInput.getText().toString()) : 0;
    }

    private int getGreenValue() {
        return !greenInput.getText().toString().equals("") ? Integer.parseInt(greenInput.getText().toString()) : 0;
    }

    private int getBlueValue() {
        return !blueInput.getText().toString().equals("") ? Integer.parseInt(blueInput.getText().toString()) : 0;
    }

    private void updateHexText() {
        // Each channel is left-padded to two hex digits, so red 255, green 10, blue 0 gives
        // "ff0a00".
        String red = Integer.toHexString(getRedValue());
        red = red.length() == 1 ? "0" + red : red;
        String green = Integer.toHexString(getGreenValue());
        green = green.length() == 1 ? "0" + green : green;
        String blue = Integer.toHexString(getBlueValue());
        blue = blue.length() == 1 ? "0" + blue : blue;
        // hexWatcher is detached while writing, so the new text isn't re-parsed and pushed back
        // into the channel fields.
        hexInput.removeTextChangedListener(hexWatcher);
        hexInput.setText(red + green + blue);
        hexInput.addTextChangedListener(hexWatcher);
    }

    /**
     * Writes the stored colour into the channel fields with all four watchers detached, so the
     * writes neither trigger clamping warnings nor rewrite the hex text; updating the hex field is
     * left to setColor.
     */
    private void refreshFields() {
        hexInput.removeTextChangedListener(hexWatcher);
        redInput.removeTextChangedListener(redWatcher);
        greenInput.removeTextChangedListener(greenWatcher);
        blueInput.removeTextChangedListener(blueWatcher);
        String red = "" + Color.red(getColor());
        String green = "" + Color.green(getColor());
        String blue = "" + Color.blue(getColor());
        redInput.setText(red);
        greenInput.setText(green);
        blueInput.setText(blue);
        // Recomputes color from the new field text; any alpha in the stored colour is replaced by
        // full opacity here.
        updateColorPreview();
        hexInput.addTextChangedListener(hexWatcher);
        redInput.addTextChangedListener(redWatcher);
        greenInput.addTextChangedListener(greenWatcher);
        blueInput.addTextChangedListener(blueWatcher);
    }

    public final int getColor() {
        return color;
    }

    public ColorPickerDialog(Context context) {
        super(context);
    }

    /**
     * Inflates the layout, looks up the views and attaches the watchers and listeners; the other
     * methods dereference these views.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rgbpicker);
        setTitle(getContext().getResources().getString(R.string.ChooseColor));
        redInput = (EditText) findViewById(R.id.redValue);
        greenInput = (EditText) findViewById(R.id.greenValue);
        blueInput = (EditText) findViewById(R.id.blueValue);
        hexInput = (EditText) findViewById(R.id.hexValue);
        okButton = (Button) findViewById(R.id.OKButton);
        cancelButton = (Button) findViewById(R.id.CancelButton);
        colorDisplay = (ImageButton) findViewById(R.id.colorDisplay);
        redInput.addTextChangedListener(redWatcher);
        // On focus the cursor moves to the end of the existing digits.
        redInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Selection.setSelection(redInput.getText(), redInput.length());
                }

            }
        });
        greenInput.addTextChangedListener(greenWatcher);
        greenInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Selection.setSelection(greenInput.getText(), greenInput.length());
                }

            }
        });
        blueInput.addTextChangedListener(blueWatcher);
        blueInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Selection.setSelection(blueInput.getText(), blueInput.length());
                }

            }
        });
        hexInput.addTextChangedListener(hexWatcher);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void  onClick(View view) {
                ColorPickerDialog.this.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Recomputes color from the fields so that getColor matches what is shown when the
                // dialog closes.
                updateColorPreview();
                ColorPickerDialog.this.dismiss();
            }
        });
    }

    /**
     * With updateHex false, as the hex watcher calls it, the hex field keeps the user's partial
     * text instead of the padded value.
     */
    public final void setColor(int newColor, boolean updateHex) {
        color = newColor;
        refreshFields();
        if (updateHex) {
            updateHexText();
        }
    }

    /**
     * Replaces the default OK handler from onCreate, so its preview recompute and dismiss no
     * longer run unless the new listener does them.
     */
    public final void setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }
}
