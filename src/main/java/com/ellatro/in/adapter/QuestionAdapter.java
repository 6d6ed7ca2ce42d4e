/*
 * Builds an event's survey rows from FileItem beans, each row showing the survey picture loaded
 * from its URL and the survey title. A recycled row is reused, and both views are refilled on
 * every bind.
 */
package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.FileItem;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Rows of an event's surveys: the survey picture and title.
 */
public class QuestionAdapter extends BeanListAdapter<FileItem> {

    public QuestionAdapter(Context context, List<FileItem> questions) {
        super(context, questions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_question, parent, false);
        }
        FileItem question = items.get(position);
        WebImageView picture = (WebImageView) convertView.findViewById(R.id.item_question_picture);
        TextView title = (TextView) convertView.findViewById(R.id.item_question_title);
        // The mid-size image background resource goes with the picture URL, the same one the feed
        // rows use for post pictures.
        picture.loadImage(context, question.getPicture(), R.drawable.ehuilib_midd_imgbg);
        title.setText(question.getTitle());
        return convertView;
    }
}
