/*
 * Feeds a list of ten speed-dial slots, keys 0 to 9, from the speed_dial table. Each getItem and
 * getView call opens its own DBHelper and queries the row whose key equals the position, so no
 * data is cached between calls. getView reuses row views through a ViewHolder kept as the view's
 * tag.
 */
package com.calranor.smartDialer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SpeedDialCustomAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	public static final String TAG = SpeedDialCustomAdapter.class.getSimpleName();
	Context context;
	Cursor cursor;
	public SpeedDialCustomAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount() {
		// The count is fixed at ten slots whether or not a slot has a saved entry.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		
		// Holds name, number and key at indexes 0, 1 and 2, or becomes null when the slot has no
		// row; for example, a saved slot 3 gives {name, number, "3"}.
		String[] returnData = new String[3];
		DBHelper dbHelper = new DBHelper(context);
		String[] coulmn = {"key", "name", "number"};
		String selection = "key = "+position;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		cursor = db.query("speed_dial", coulmn , selection, null, null, null, null);
		
		if(cursor.getCount() > 0){
			cursor.moveToNext();
			db.close();
			dbHelper.close();
			
			
			returnData[0]=cursor.getString(cursor.getColumnIndex("name"));
			returnData[1]=cursor.getString(cursor.getColumnIndex("number"));
			returnData[2]=cursor.getString(cursor.getColumnIndex("key"));
			
		}else{
			returnData = null;
		}
		cursor.close();
		
		return returnData;
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder holder = null;
		// A row is inflated and its three text views cached only when no recycled view is passed
		// in; otherwise the holder comes from the tag.
		if (convertView == null) {
		
			convertView = mInflater.inflate(R.layout.speed_dial_row, null);
			holder = new ViewHolder();
			holder.txtKey = (TextView) convertView.findViewById(R.id.SpeedDialKeyText);
			holder.txtName = (TextView) convertView.findViewById(R.id.speedDialNameText);
			holder.txtNumber = (TextView) convertView.findViewById(R.id.SpeedDialNumberText);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		DBHelper dbHelper = new DBHelper(context);
		String[] coulmn = {"key", "name", "number"};
		String selection = "key = "+position;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		cursor = db.query("speed_dial", coulmn , selection, null, null, null, null);
			// The key label always shows the position, even for an empty slot.
			holder.txtKey.setText(""+position);

		if(cursor.moveToNext()){
			
			holder.txtName.setText(cursor.getString(cursor.getColumnIndex("name")));
			holder.txtNumber.setText(cursor.getString(cursor.getColumnIndex("number")));
			
		}else{
			
			// A recycled view may still hold another slot's text, so an empty slot is cleared
			// here.
			holder.txtName.setText("");
			holder.txtNumber.setText("");
			
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return convertView;
		
	}

	static class ViewHolder{
		TextView txtKey;
		TextView txtName;
		TextView txtNumber;
		
	}
	
}
