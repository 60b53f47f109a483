/*
 * Shows the credits screen, with a back button that closes it and a shared click handler for the
 * credited entries. onClick maps each of the fourteen known view ids to one web address and passes
 * it to openProfile, which starts an intent to view that page.
 */
package com.jalranix.ahmedkh.achiever;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class Credits extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This handler is not attached in onCreate; its public void(View) form is what an
     * android:onClick attribute in a layout requires. A view whose id is not listed falls to
     * default and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.Kukuh_Andik:
                openProfile("https://designer-01.example/");
                break;
            case R.id.mello:
                openProfile("https://designer-02.example/");
                break;
            case R.id.Kimmi_Studio:
                openProfile("https://designer-03.example/");
                break;
            case R.id.jivan:
                openProfile("https://designer-04.example/");
                break;
            case R.id.Deepu_Ch:
                openProfile("https://designer-05.example/");
                break;
            case R.id.Creative_Stall:
                openProfile("https://designer-06.example/");
                break;
            case R.id.Chiara_Galli:
                openProfile("https://designer-07.example/");
                break;
            case R.id.Symbolon:
                openProfile("https://designer-08.example/");
                break;
            case R.id.Oksana_Latysheva:
                openProfile("https://designer-09.example/");
                break;
            case R.id.Lewis_Ngugi:
                openProfile("https://designer-10.example/");
                break;
            case R.id.Daryl_Vandemont:
                openProfile("https://designer-11.example/");
                break;
            case R.id.Agency:
                openProfile("https://designer-12.example/");
                break;
            case R.id.Graziola:
                openProfile("https://designer-13.example/");
                break;
            case R.id.Anton_Kalik:
                openProfile("https://designer-14.example/");
                break;
            default:
                break;
        }
    }

    /**
     * Starts an ACTION_VIEW intent so whichever app handles web links opens the page. If no such
     * app is installed, startActivity throws ActivityNotFoundException.
     */
    private void openProfile(String selectedUserProfileUrl) {
        Uri profileUrl = Uri.parse(selectedUserProfileUrl);
        Intent openInBrowser = new Intent(Intent.ACTION_VIEW, profileUrl);
        startActivity(openInBrowser);
    }
}
