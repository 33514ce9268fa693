package io.rong.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import io.rong.imkit.R;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Stands in for the RongCloud IM kit's PicturePagerActivity: shows the picture of the image
 * message in the intent's "message" extra full screen; a tap closes it, a long press goes to
 * onPictureLongClick with the ImageView showing the picture.
 */
public class PicturePagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_fr_photo);
        final ImageView photo = findViewById(R.id.rc_photoView);
        Message message = getIntent().getParcelableExtra("message");
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            return;
        }
        ImageMessage image = (ImageMessage) message.getContent();
        final Uri thumb = image.getThumUri();
        final Uri large = image.getRemoteUri() != null ? image.getRemoteUri() : image.getLocalPath();
        Glide.with(this).load(large).into(photo);
        photo.setOnClickListener(v -> finish());
        photo.setOnLongClickListener(v -> onPictureLongClick(v, thumb, large));
    }

    /** A long press on the picture; true when handled. */
    public boolean onPictureLongClick(View v, Uri thumbUri, Uri largeImageUri) {
        return false;
    }
}
