package com.velroza.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Shared constants for GCM registration, plus the broadcast that carries a message to the UI.
 */
public class CommonUtilities {
     
    // Sender ID
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
     
    public static final String TAG = "Velroza GCM";
     
    public static final String EMAIL = "dev@mail.example,admin@mail.example";
     
    public static final String SERVER_URL = "https://shop.example/gcm/register.php";
     
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.velroza.ulrasoundindia.DISPLAY_MESSAGE";
    
    
 
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
     
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text under EXTRA_MESSAGE,
        // so both constants must match the receiving side.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
