/*
 * Shows the signed-in user's name, username, email, phone, school and photo from Shared and
 * SharedUser. onCreateView only finds the views and onResume fills them, so the data is read after
 * the views exist and again each time the screen returns.
 */
package com.valralix.slps.Fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.slps.R;
import com.valralix.slps.shared.Shared;
import com.valralix.slps.shared.SharedUser;

/**
 * The signed-in user's profile, as sign-in and EditProfile stored it.
 */
public class ViewProfile extends Fragment {

    ImageView img_profile;
    TextView tv_fullname, tv_username, tv_email, tv_phone, tv_school;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewprofile, container, false);
        img_profile = view.findViewById(R.id.img_profile);
        tv_fullname = view.findViewById(R.id.tv_fullname);
        tv_username = view.findViewById(R.id.tv_username);
        tv_email = view.findViewById(R.id.tv_email);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_school = view.findViewById(R.id.tv_school);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so an edit made in EditProfile shows here.
        tv_fullname.setText(Shared.getString("fullname"));
        tv_username.setText(Shared.getString("username"));
        tv_email.setText(Shared.getString("email"));
        tv_phone.setText(Shared.getString("phone"));
        // The school name is read from the "loginschoolname" key.
        tv_school.setText(Shared.getString("loginschoolname"));
        // The photo is decoded only when SharedUser holds a non-empty Base64 string; otherwise the
        // image view keeps what the layout gave it.
        if (SharedUser.strPhotoBytes != null && !SharedUser.strPhotoBytes.equals("")) {
            byte[] bytes = Base64.decode(SharedUser.strPhotoBytes, Base64.DEFAULT);
            Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null for bytes it cannot read as an image, and then the
            // earlier picture stays.
            if (photo != null) {
                img_profile.setImageBitmap(photo);
            }
        }
    }
}
