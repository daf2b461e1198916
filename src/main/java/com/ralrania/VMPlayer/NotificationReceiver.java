/*
 * Turns notification button broadcasts into start commands for MusicService, mapping each
 * broadcast action to the ActionName value that onStartCommand switches on.
 */
package com.ralrania.VMPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null or unrecognised action starts nothing.
        String actionName=intent.getAction();
        Intent serviceIntent=new Intent(context,MusicService.class);
        if(actionName!=null)
        {
            switch (actionName)
            {
                // actionprevious maps to prev, actionplay to playPause, actionnext to next and
                // actionclose to close; startService also creates the service if it is not
                // running.
                case "actionprevious":
                    serviceIntent.putExtra("ActionName","prev");
                    context.startService(serviceIntent);
                    break;
                case "actionplay":
                    serviceIntent.putExtra("ActionName","playPause");
                    context.startService(serviceIntent);
                    break;
                case "actionnext":
                    serviceIntent.putExtra("ActionName","next");
                    context.startService(serviceIntent);
                    break;
                case "actionclose":
                    serviceIntent.putExtra("ActionName","close");
                    context.startService(serviceIntent);
                    break;
            }
        }
    }
}
