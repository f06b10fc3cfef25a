/*
 * Builds the launcher list from the activity_000_classes resource. Each class name becomes the
 * label its activity declares, and the raw class name is used when the package manager does not
 * know it. The list is the only content view, and a tap starts the class at the same position, so
 * titles and classNames must stay index-aligned.
 */
package com.lanrimex.newsuperherowallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the photo screens named in activity_000_classes by their titles, and
 * opens the one tapped.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classNames.length; i++) {
            try {
                // ComponentName pairs this app's package with the name as given, and the tap below
                // uses setClassName the same way, so the array needs fully qualified class names.
                titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // The position stays filled, so a tap on this row still maps to the right class
                // name.
                titles[i] = classNames[i];
            }
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent().setClassName(MainActivity.this, classNames[position]));
            }
        });
        setContentView(list);
    }
}
