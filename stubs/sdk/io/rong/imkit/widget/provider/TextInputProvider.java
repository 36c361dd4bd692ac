// Replacement of RongCloud's TextInputProvider: a text box and a send button that send a TextMessage.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.message.TextMessage;

public class TextInputProvider extends InputProvider.MainInputProvider {
    public TextInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        // Only a text box and a send button are built here, whereas the library's input bar also
        // has an emoji board.
        LinearLayout bar = new LinearLayout(context);
        final EditText edit = new EditText(context);
        edit.setHint("输入消息");
        bar.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edit.getText().toString().trim();
                if (text.length() > 0) {
                    RongIM.getInstance().getRongIMClient().sendMessage(getConversationType(), getTargetId(),
                            TextMessage.obtain(text), null, null, null);
                    edit.setText("");
                }
            }
        });
        return bar;
    }
}
