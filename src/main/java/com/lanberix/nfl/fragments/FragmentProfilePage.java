/*
 * Shows a page of link buttons that open web pages in WebViewCommon, plus a close button that goes
 * back. onCreate loads the Avenir typeface. onCreateView inflates the layout, styles the buttons
 * and gives each link button a listener built by webViewListenerAttach from a fixed title and URL
 * pair. The close button gets a second typeface and hands control to the host activity's back
 * handling.
 */
package com.lanberix.nfl.fragments;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanberix.nfl.R;
import com.lanberix.nfl.activities.WebViewCommon;

public class FragmentProfilePage extends Fragment {

    private static final String TAG = "ImageGridFragment";
    private static final String IMAGE_CACHE_DIR = "thumbs";

    private static final String TERMS_TITLE = "Terms of Use";
    private static final String TERMS_URL = "http://keyboardstudio.example/terms.html";

    private static final String PRIVACY_TITLE = "Privacy Policy";
    private static final String PRIVACY_URL = "http://keyboardstudio.example/privacypolicy.html";

    private static final String CONTACT_TITLE = "Contact Us";
    private static final String CONTACT_URL = "https://keyboardstudio.example/keyboard-form-submit.php";

    private static final String SUPPORT_TITLE = "Support";
    private static final String SUPPORT_URL = "http://keyboardstudio.example/terms.html";

    private int mImageThumbSize;
    Typeface custom_font;
    Typeface avenirfont;

    /**
     * Builds a new instance and stores the given page number in its arguments under the key
     * "ARG_PAGE".
     */
    public static FragmentProfilePage create(int pageNumber) {
        FragmentProfilePage fragment = new FragmentProfilePage();
        Bundle args = new Bundle();
        args.putInt("ARG_PAGE", pageNumber);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font is loaded here because onCreate runs before onCreateView, so avenirfont is set
        // before the buttons are styled. getActivity() is non-null at this point because the
        // fragment is already attached.
        avenirfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AvenirLTStd-Book.otf");
    }
    private Button buttonClose;
    private Button buttonContactUs;
    private Button buttonTerms;
    private Button buttonPrivacyPolicy;

    /**
     * Each call returns a new listener that captures its own URL and title, so one method serves
     * every link button. On click it starts WebViewCommon with the two values as the "URL" and
     * "TITLE" extras. The new screen slides up while the current one stays in place.
     */
    public View.OnClickListener webViewListenerAttach(final String URL, final String title) {
        View.OnClickListener webViewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mainIntent = new Intent(getActivity(), WebViewCommon.class);
                mainIntent.putExtra("URL", URL);
                mainIntent.putExtra("TITLE", title);
                Bundle bndlanimation =ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_in_up, R.anim.stay).toBundle();
                getActivity().startActivity(mainIntent, bndlanimation);
            }
        };
        return webViewOnClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_page, container, false);

        // Unlike avenirfont, this typeface is loaded again on every view creation, and only the
        // close button uses it.
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/zz_gizmo.ttf");

        buttonClose = (Button) v.findViewById(R.id.buttonClose);
        buttonContactUs = (Button) v.findViewById(R.id.buttonContactUs);
        buttonPrivacyPolicy = (Button) v.findViewById(R.id.buttonPrivacyPolicy);
        buttonTerms = (Button) v.findViewById(R.id.buttonTerms);

        // Setting Fonts
        buttonContactUs.setTypeface(avenirfont);
        buttonPrivacyPolicy.setTypeface(avenirfont);
        buttonTerms.setTypeface(avenirfont);

        // Set Listeners
        buttonContactUs.setOnClickListener(webViewListenerAttach(CONTACT_URL, CONTACT_TITLE));
        buttonTerms.setOnClickListener(webViewListenerAttach(TERMS_URL, TERMS_TITLE));
        buttonPrivacyPolicy.setOnClickListener(webViewListenerAttach(PRIVACY_URL, PRIVACY_TITLE));
        // The close button gets the second typeface, not the Avenir one used by the link buttons.
        buttonClose.setTypeface(custom_font);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control to the activity's back handling, so closing behaves the same as
                // the system back key.
                getActivity().onBackPressed();
            }
        });
        return v;
    }

}
