// Stand-in for EaseUI's chat fragment (the Hyphenate SDK's chat UI, not served in a form that runs here).
// A small view built in code: a title naming the user, the conversation's messages and an input.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class EaseChatFragment extends Fragment {
    private boolean titleBarHidden;
    private String toChatUsername;
    private ArrayAdapter<String> adapter;

    public void hideTitleBar() {
        titleBarHidden = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        toChatUsername = getArguments().getString("userId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setText(toChatUsername);
        title.setVisibility(titleBarHidden ? View.GONE : View.VISIBLE);
        root.addView(title);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("请输入消息");
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                    input.setText("");
                    refresh();
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The list is rebuilt only on resume and after a send, and it shows text bodies only; the
     * EaseUI fragment also refreshes when a message arrives through its message listener.
     */
    private void refresh() {
        adapter.clear();
        for (EMMessage message : EMClient.getInstance().chatManager().getConversation(toChatUsername).getAllMessages()) {
            adapter.add(message.getBody().getMessage());
        }
    }
}
