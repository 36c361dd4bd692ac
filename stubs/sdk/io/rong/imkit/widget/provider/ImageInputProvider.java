// Replacement of RongCloud's ImageInputProvider: a plugin that picks a picture and sends it as an ImageMessage.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.message.ImageMessage;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST_PICK = 21;

    public ImageInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle(Context context) {
        return "图片";
    }

    @Override
    public void onPluginClick(View view) {
        // One picture comes from the system content picker, whereas the library's plugin opens its
        // own album screen, where several can be chosen.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            RongIM.getInstance().getRongIMClient().sendImageMessage(getConversationType(), getTargetId(),
                    ImageMessage.obtain(data.getData(), data.getData()), null, null, null);
        }
    }
}
