/*
 * Builds a forgot-password screen: layout, view lookups and click listeners. The send button
 * starts ResetPasswordSendEmailTask with the trimmed email. updateUIAfterSendSuccess swaps the
 * form for a success panel that quotes that address. The action bar's left button and the done
 * button both close the screen.
 */
package com.ralrilin.kodakmomentslib.activity.momentsfeed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.kodakmomentslib.R;
import com.ralrilin.kodakmomentslib.thread.social.ResetPasswordSendEmailTask;
import com.ralrilin.kodakmomentslib.widget.mobile.MActionBar;

public class MForgotPasswordActivity extends BaseForgotPasswordActivity{

    private MActionBar vActionBar;
    private RelativeLayout vLayoutForgotPassword;
    private EditText vEditEnterEmail;
    private Button vBtnSendLink;
    private RelativeLayout vLayoutSendEmailSuccess;
    private TextView vTextSendSuccessMessage;
    private Button vBtnDone;

    /**
     * Email of the latest send attempt, so the success message shows the address actually
     * submitted even if the field is edited afterward.
     */
    private String mEmail;

    @Override
    protected void setKMContentView() {
        setContentView(R.layout.activity_m_forgot_password);
    }

    @Override
    protected void initViews() {
        vActionBar = (MActionBar)findViewById(R.id.title_bar);
        vLayoutForgotPassword = (RelativeLayout)findViewById(R.id.relativeLayout_forgot_password);
        vEditEnterEmail = (EditText)findViewById(R.id.edit_enter_email);
        vBtnSendLink = (Button)findViewById(R.id.btn_send_link);
        vLayoutSendEmailSuccess = (RelativeLayout)findViewById(R.id.relativeLayout_send_success);
        vTextSendSuccessMessage = (TextView)findViewById(R.id.text_send_success_message);
        vBtnDone = (Button)findViewById(R.id.btn_done);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setEvents() {
        vActionBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vBtnSendLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmail = vEditEnterEmail.getText().toString().trim();
                // Empty or whitespace-only input sends nothing and shows no message.
                if(!TextUtils.isEmpty(mEmail)){
                    ResetPasswordSendEmailTask task = new ResetPasswordSendEmailTask(MForgotPasswordActivity.this, mEmail);
                    task.execute();
                }
            }
        });
        vBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hides the form and shows the success panel; the message uses mEmail, which holds the address
     * from the most recent send click.
     */
    public void updateUIAfterSendSuccess() {
        vLayoutSendEmailSuccess.setVisibility(View.VISIBLE);
        vLayoutForgotPassword.setVisibility(View.GONE);
        vTextSendSuccessMessage.setText(getString(R.string.account_forgot_password_send_success,mEmail));
    }
}
