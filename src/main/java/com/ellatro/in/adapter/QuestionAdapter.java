package com.ellatro.in.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellatro.in.R;
import com.ellatro.in.bean.FileItem;
import com.ellatro.in.view.WebImageView;

import java.util.List;

/**
 * Rows of an event's surveys: the survey picture and title.
 */
public class QuestionAdapter extends BaseAdapter {
    private Context context;
    private List<FileItem> questions;

    public QuestionAdapter(Context context, List<FileItem> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ehuilib_item_question, parent, false);
        }
        FileItem question = questions.get(position);
        WebImageView picture = (WebImageView) convertView.findViewById(R.id.item_question_picture);
        TextView title = (TextView) convertView.findViewById(R.id.item_question_title);
        picture.loadImage(context, question.getPicture(), R.drawable.ehuilib_midd_imgbg);
        title.setText(question.getTitle());
        return convertView;
    }
}
