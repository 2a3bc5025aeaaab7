/*
 * Makes sure the app can read contacts before the dialer opens. If READ_CONTACTS is already held,
 * onCreate starts SmartDialer and finishes at once. Otherwise it asks for the permission, and
 * onRequestPermissionsResult either starts SmartDialer after a grant or shows a toast after a
 * denial, then finishes.
 */
package com.calranor.smartDialer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Second permission step: makes sure READ_CONTACTS is granted, then starts the dialer and closes
 * itself.
 */
public class PermissionCheckContacts extends Activity {

    /**
     * Lets onRequestPermissionsResult tell this request's answer apart; the tests pass 2 directly
     * when they answer it.
     */
    private static final int REQUEST_PERMISSION_CONTACTS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_list);

        if (ContextCompat.checkSelfPermission(getBaseContext(), android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_CONTACTS);
        } else {
            startActivity(new Intent(this, SmartDialer.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CONTACTS) {
            // An empty grantResults counts as a denial here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, SmartDialer.class));
            } else {
                Toast.makeText(this, "Permission Denied! Contacts cannot be read without this permission.", Toast.LENGTH_SHORT).show();
            }
            // Finishing after either outcome takes this blank screen off the back stack.
            finish();
        }
    }
}
