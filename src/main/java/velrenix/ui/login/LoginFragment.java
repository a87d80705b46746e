/*
 * Builds the login form: it creates a presenter bound to this view and its root, finds the
 * widgets, shows the app version, applies a fixed theme, and sends both the login button and the
 * keyboard's Done action to login(). login() trims the three fields and passes them to the
 * presenter, which validates them and calls back through the LoginView.View methods. onCreateView
 * ends by asking the presenter to check the session. That call reaches setProviderProfileImage,
 * setSessionSaved and setSessionVariables synchronously, so every widget must already be bound. A
 * saved account fills the fields and triggers login() at once.
 */
package velrenix.ui.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import velrenix.R;
import velrenix.ui.main.MainActivity;

import java.util.Objects;

public class LoginFragment extends Fragment implements LoginView.View {

    private static final String TAG = "LoginFragment";

    private LoginView.Presenter presenter;
    private Button login_button;
    private ProgressBar progressBar;
    private TextInputLayout txtl_user;
    private TextInputLayout txtl_pass;
    private TextInputEditText key_company, key_user, key_password;
    private TextView footer_version;
    private ImageView imageLogo,imageBackgroud;
    private View key_empresa_txt;

    /**
     * Returns a fresh fragment with no arguments bundle; the instance it is called on is not used.
     */
    public LoginFragment newInstance(){
        return new LoginFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.login_frag, container, false);
        // The presenter builds its interactor in its constructor; root is passed so the presenter
        // can hide the keyboard from this view tree.
        presenter = new LoginPresenterImpl(getActivity(),this,root);

        key_empresa_txt = (View)root.findViewById(R.id.til_key_empresa);
        progressBar = (ProgressBar)root.findViewById(R.id.progress);
        key_user = (TextInputEditText)root.findViewById(R.id.field_username);
        key_password = (TextInputEditText)root.findViewById(R.id.field_password);
        key_company = (TextInputEditText)root.findViewById(R.id.field_key_empresa);
        txtl_user = (TextInputLayout)root.findViewById(R.id.txtl_user);
        txtl_pass = (TextInputLayout)root.findViewById(R.id.txtl_pass);
        imageLogo = (ImageView)root.findViewById(R.id.imageView);
        imageBackgroud = (ImageView)root.findViewById(R.id.iv_bg_ini);
        footer_version = (TextView)root.findViewById(R.id.footer_version);

        login_button = (Button)root.findViewById(R.id.button);
        login_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // Both calls read widgets found above, so they must stay after the findViewById block.
        setVersionCode();
        // Text is "#212121", the field backgrounds are tinted "#FFFFFF", the password toggle is
        // tinted "#9E9E9E", and style 1 selects BOLD.
        setLoginTheme("#212121","#FFFFFF", "#9E9E9E",1);

        key_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes Done so the keyboard's default action does not run as
                // well; any other action returns false and keeps default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return  true;
                }
                else
                    return  false;
            }
        });
        // Must run last: the interactor's session check calls back into this fragment
        // synchronously and touches the fields, images and company input bound above.
        checkSessionVariables();
        return root;
    }

    private void setVersionCode(){

        String str = "";
        PackageInfo pInfo;
        try {
            // requireNonNull throws NullPointerException if the fragment is not attached; flags 0
            // request only basic package data.
            pInfo = Objects.requireNonNull(getContext()).getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

            // For a versionName of "2.3" the footer shows "V. 2.3"; if the package lookup fails
            // the footer keeps its layout text.
            str += "V. "+ pInfo.versionName;
            footer_version.setText(str);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Trimming turns whitespace-only input into an empty string, which the presenter's empty
     * checks then reject.
     */
    private void login(){
        String username = key_user.getText().toString().trim();
        String password = key_password.getText().toString().trim();
        String key_empresa = key_company.getText().toString().trim();
        presenter.login(username,password,key_empresa);
    }

    public void checkSessionVariables(){
        presenter.checkSessionVariables();
    }

    /**
     * Color.parseColor throws IllegalArgumentException on malformed color strings; only the user
     * and password fields are styled, not the company field.
     */
    private void setLoginTheme(String letter_color,String line_color,String hint_color,int font_style){

        ColorStateList lineColors = ColorStateList.valueOf(Color.parseColor(line_color));
        ColorStateList hintColors = ColorStateList.valueOf(Color.parseColor(hint_color));

        int typeface;

        int letter_color_int = Color.parseColor(letter_color);

        // The background drawable of each field is wrapped and given the line color as its tint
        // list.
        Drawable wrappedDrawable = DrawableCompat.wrap(key_password.getBackground());
        DrawableCompat.setTintList(wrappedDrawable, lineColors);

        wrappedDrawable = DrawableCompat.wrap(key_user.getBackground());
        DrawableCompat.setTintList(wrappedDrawable, lineColors);

        key_password.setTextColor(letter_color_int);
        key_user.setTextColor(letter_color_int);

        txtl_pass.setPasswordVisibilityToggleTintList(hintColors);

        // 0 gives NORMAL, 1 BOLD, 2 ITALIC; any other value falls back to BOLD.
        switch (font_style) {
            case 0:
                typeface = Typeface.NORMAL;
                break;
            case 1:
                typeface = Typeface.BOLD;
                break;
            case 2:
                typeface = Typeface.ITALIC;
                break;

            default:
                typeface = Typeface.BOLD;
                break;
        }

        // With a null typeface, TextView uses the default typeface in the requested style.
        key_password.setTypeface(null, typeface);
        key_user.setTypeface(null, typeface);

    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showToastMsg(int msg) {

        // msg is a string resource id and is resolved here, so the fragment must be attached to
        // reach its resources.
        Toast.makeText(getActivity(), getResources().getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void enabledLoginBtn(boolean bol) {
        login_button.setEnabled(bol);
    }

    @Override
    public void startMainActivity() {
        // Only starts MainActivity; this activity is not finished here.
        startActivity(new Intent(getActivity(), MainActivity.class));
    }

    @Override
    public void setImagecheck() {
        // Replaces the logo with a bundled drawable; it is called when the session supplies an
        // empty company key.
        Glide.with(getActivity())
                .load(R.drawable.verificar)
                .into(imageLogo);
    }

    @Override
    public void setProviderProfileImage(String profileImage,String backgroundImageRe, String backgroundImage) {
        // The profile image is loaded from a URI string; if that load fails, Glide shows the
        // bundled offline icon in its place.
        Glide.with(getActivity()).load(Uri.parse(profileImage))
                .error(                 // shown if the above didn't load
                        Glide.with(getActivity()).load(R.drawable.ic_signal_wifi_off_black_24dp))
                .into(imageLogo);
        // Two background sources: the first URI is tried, and its failure starts a second request
        // for the other URI.
        Glide.with(getActivity()).load(Uri.parse(backgroundImageRe))
                .error(                 // shown if the above didn't load
                        Glide.with(getActivity()).load(Uri.parse(backgroundImage)))
                .into(imageBackgroud);
    }

    @Override
    public void setSessionSaved(String key_company,String user, String password) {
        // Logs the company key and user only; the password is not part of the message.
        Log.d(TAG, "Login setSessionSaved "+key_company+" "+user);
        this.key_company.setText(key_company);
        this.key_user.setText(user);
        this.key_password.setText(password);
        // Filling the fields and calling login() at once turns a saved account into an automatic
        // login attempt that passes the same presenter checks as a manual one.
        login();
    }

    @Override
    public void setSessionVariables(String key_company) {
        Log.d(TAG, "Login setSessionVariables "+key_company);
        // With a non-empty key the company input and its container are hidden, but the text is
        // still set so login() reads it from the hidden field.
        if(!key_company.isEmpty()){
            this.key_company.setVisibility(View.GONE);
            key_empresa_txt.setVisibility(View.GONE);
            this.key_company.setText(key_company);

        }else {

            setImagecheck();

        }
    }
}
