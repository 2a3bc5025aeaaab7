package com.calranor.smartDialer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Supplies the twelve dial pad keys; each shows its digit or label above the letters of that key.
 */
public class KeyBoadAdapter extends BaseAdapter {

    /**
     * number and alpha are parallel: alpha needs an entry for every position in number, since
     * getCount uses number.length. Position 3 is DEL and position 7 is 0, shown as "_" because a
     * space maps to 0 in the contact lookup strings.
     */
    String[] number = {"1", "2", "3", "DEL", "4", "5", "6",
            "0", "7", "8", "9", ""};
    String[] alpha = {"", "ABC", "DEF", "",
            "GHI", "JKL", "MNO",
            "_", "PQRS", "TUV", "WXYZ", ""};
    Context context;
    LayoutInflater kInflater;

    // Define Constructor to feed the
    // variables in with values
    public KeyBoadAdapter(Context context) {
        this.context = context;
        // This will create the layout inflation Class
        kInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return number.length;
    }

    @Override
    public Object getItem(int position) {
        return number[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // Holder for the views of one key
    private class ViewHandler {
        TextView key;
        ImageView imageKey;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Declaring Variable
        ViewHandler v;

        if (convertView == null) {
            convertView = kInflater.inflate(R.layout.keys, null);

            v = new ViewHandler();
            v.key = (TextView) convertView.findViewById(R.id.buttonKey);
            v.imageKey = (ImageView) convertView.findViewById(R.id.imageViewKey);
            // This handler has to be added to the convertView
            convertView.setTag(v);
        } else {
            // There is no need to recall attachIDs as the setTag will keep
            // the values of convertView cashed
            v = (ViewHandler) convertView.getTag();
        }

        // Position 11 has no label and shows the call icon instead; a reused view of it is
        // cleared for the other keys.
        if (position == 11) {
            v.imageKey.setImageResource(R.drawable.ic_phone_white_48dp);
        } else {
            v.imageKey.setImageDrawable(null);
        }

        //Setting Values
        String value = "<font size=\"10\">" + number[position] + "</font>" +
                "<br><font size=\"6\">" + alpha[position] + "</font>";

        v.key.setText(Html.fromHtml(value));
        //return the view to the entity which has called the getView
        return convertView;
    }
}
