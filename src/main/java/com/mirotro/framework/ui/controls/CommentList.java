/*
 * Vertical list of comment rows added directly as child views rather than through an adapter.
 * setAdapter inflates one row per comment and fills in the author, source and content text.
 */
package com.mirotro.framework.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotro.framework.data.model.DComment;
import com.alreren.mayi.R;

import java.util.List;

public class CommentList extends LinearLayout {
    public CommentList(Context context) {
        this(context, null);
    }

    public CommentList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Existing rows are never removed, so each call appends after the rows already there, and an
     * empty list adds nothing. All rows share the one LayoutParams object created here, which
     * fills the parent in both directions.
     */
    public void setAdapter(List<DComment> dComments) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        for (DComment dComment : dComments) {
            LinearLayout singleView = (LinearLayout) inflater.inflate(R.layout.ctrl_market_comment_list_item, null);
            TextView authorView = (TextView) singleView.findViewById(R.id.comment_author);
            TextView sourceView = (TextView) singleView.findViewById(R.id.comment_source);
            TextView contentView = (TextView) singleView.findViewById(R.id.comment_content);
            authorView.setText(dComment.user);
            sourceView.setText(dComment.source);
            contentView.setText(dComment.content);
            // Each row gets its own listener instance.
            singleView.setOnClickListener(new CommentClick());
            singleView.setLayoutParams(layoutParams);
            // The shared params are passed to addView again, matching the ones set on the row just
            // above.
            this.addView(singleView,layoutParams);
        }
    }

    class CommentClick implements OnClickListener{

        @Override
        public void onClick(View v) {
        }
    }
}
