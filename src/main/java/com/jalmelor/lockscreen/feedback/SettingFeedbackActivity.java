/*
 * Shows a single text field with a send button. Tapping send trims the text and either refuses it
 * with a toast or wraps it in a plain-text ACTION_SEND intent. A chooser then lets the user pick
 * the app that sends it, and the screen closes.
 */
package com.jalmelor.lockscreen.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmelor.lockscreen.util.SystemHelper;
import com.jalmelor.lockscreen.view.MessageToast;
import com.lock.screen.apps.security.R;

/**
 * A text field and a send button that hands the text to a mail or share app.
 */
public class SettingFeedbackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_form);
        final EditText feedback = (EditText) findViewById(R.id.input);
        feedback.setHint(R.string.feedback_hint);
        Button send = (Button) findViewById(R.id.submit);
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, input made only of spaces counts as empty and gets
                // the toast, and nothing is started.
                String text = feedback.getText().toString().trim();
                if (text.isEmpty()) {
                    MessageToast.makeText(SettingFeedbackActivity.this,
                            getString(R.string.input_empty)).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text);
                // The chooser lets the user pick the sending app each time; if nothing can open
                // it, startActivitySafely logs instead of throwing.
                SystemHelper.startActivitySafely(SettingFeedbackActivity.this,
                        Intent.createChooser(intent, getString(R.string.feedback)));
                // Runs even when no app could be started, because startActivitySafely swallows
                // that failure.
                finish();
            }
        });
    }
}
