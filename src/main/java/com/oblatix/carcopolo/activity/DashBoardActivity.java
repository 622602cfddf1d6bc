package com.oblatix.carcopolo.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen after login; the dashboard issue fills it.
 */
public class DashBoardActivity extends AppCompatActivity {
    public static String DEVICE_ID;
    public static boolean isReLoad;
}
