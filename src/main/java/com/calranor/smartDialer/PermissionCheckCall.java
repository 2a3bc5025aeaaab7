/*
 * Gate screen that checks the phone-call permission before moving on to the contacts permission
 * screen. If the permission is already held, it opens PermissionCheckContacts and closes at once;
 * otherwise it asks the system. The answer arrives in onRequestPermissionsResult, which either
 * continues the same way or closes after showing a message.
 */
package com.calranor.smartDialer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

public class PermissionCheckCall extends Activity {

    private static final String TAG = PermissionCheckCall.class.getSimpleName();
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this request.
     */
    private static final int REQUEST_PERMISSION_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.d(TAG, " Waiting in Permission Call");
        setContentView(R.layout.empty_list);

        if (ContextCompat.checkSelfPermission(getBaseContext(),android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "- NO permission to proceed ----");

            // A user who denied the permission before is asked again, as calls need it.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionCheckCall.this, android.Manifest.permission.CALL_PHONE)){
                // This branch only logs; the request below is made whether or not a rationale
                // would be shown.
                Log.d(TAG, "   - Come on now ----");
            }
            ActivityCompat.requestPermissions(PermissionCheckCall.this,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    REQUEST_PERMISSION_CALL_PHONE);
        }else{
            Intent call = new Intent(this, PermissionCheckContacts.class);
            startActivity(call);
            // Calling finish after startActivity drops this screen from the back stack, so Back
            // does not return to it.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(PermissionCheckCall.this,"Permission Granted!",Toast.LENGTH_SHORT).show();

                    Intent call = new Intent(this, PermissionCheckContacts.class);
                    startActivity(call);
                    finish();
                }else{
                    Toast.makeText(PermissionCheckCall.this,"Permission Denied! This cannot work without this permission.",Toast.LENGTH_SHORT).show();

                    // On denial the screen closes without starting the next step.
                    finish();
                }
            }
        }
    }

}
