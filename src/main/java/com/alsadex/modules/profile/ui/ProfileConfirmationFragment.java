package com.alsadex.modules.profile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.alimentaria.R;
import com.alsadex.common.events.auth.LoginRetryEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks the user to confirm the e-mail address of the login the server refused as unconfirmed;
 * once done, the sign-in screen signs in again.
 */
public class ProfileConfirmationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_confirmation_fragment, container, false);
        ((TextView) view.findViewById(R.id.profile_confirmation_text))
                .setText(getString(R.string.profile_confirm_email, getArguments().getString("login")));
        view.findViewById(R.id.profile_confirmation_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(new LoginRetryEvent());
            }
        });
        return view;
    }
}
