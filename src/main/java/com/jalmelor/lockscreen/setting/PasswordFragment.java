/*
 * Builds a form from the shared text-form layout with a numeric, masked field and a save button.
 * Save writes the typed PIN through Preferences and confirms with a toast, and an empty field is
 * refused with a toast instead. Extras handed in through setExtras are kept but not read here.
 */
package com.jalmelor.lockscreen.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalmelor.lockscreen.util.Preferences;
import com.jalmelor.lockscreen.view.MessageToast;
import com.lock.screen.apps.security.R;

/**
 * Stores the PIN that unlocks the locker.
 */
public class PasswordFragment extends Fragment {
    private Bundle extras;

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_text_form, container, false);
        final EditText pin = view.findViewById(R.id.input);
        pin.setHint(R.string.password_hint);
        // Combines the numeric class with the password variation, so the keypad shows digits and
        // the typed digits are masked.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button save = view.findViewById(R.id.submit);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so the PIN is stored exactly as typed; for example "2468" is saved
                // as "2468".
                String password = pin.getText().toString();
                // An empty field saves nothing and keeps any PIN stored earlier.
                if (password.isEmpty()) {
                    MessageToast.makeText(getContext(), getString(R.string.input_empty)).show();
                } else {
                    // Replaces any earlier PIN under the same "password" key.
                    Preferences.setPassword(password);
                    MessageToast.makeText(getContext(), getString(R.string.password_saved)).show();
                }
            }
        });
        return view;
    }
}
