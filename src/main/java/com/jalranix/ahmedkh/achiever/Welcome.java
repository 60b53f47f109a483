/*
 * First-run onboarding: a four-page ViewPager of onboarding fragments with a dot indicator, plus a
 * skip button that opens EnterYourName. In a right-to-left layout the pages are built in reverse
 * and the pager starts at the far end. Swiping therefore still runs from onBoarding_1 to
 * onBoarding_4 in reading direction. The page-change listener mirrors the selected page back onto
 * the indicator. The adapter, setDefaultFragment and the listener all branch on the same layout
 * direction, so a change to one needs the others kept in step.
 */
package com.jalranix.ahmedkh.achiever;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.jalranix.ahmedkh.achiever.Fragments.onBoarding_1;
import com.jalranix.ahmedkh.achiever.Fragments.onBoarding_2;
import com.jalranix.ahmedkh.achiever.Fragments.onBoarding_3;
import com.jalranix.ahmedkh.achiever.Fragments.onBoarding_4;

public class Welcome extends AppCompatActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        //Set the ViewPagerAdapter into ViewPager
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));

        // Must follow setAdapter; without an adapter ViewPager has no pages and ignores
        // setCurrentItem.
        setDefaultFragment();

        // Final so the anonymous listener below can use it.
        final DotIndicator indicator = (DotIndicator) findViewById(R.id.indicator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // In RTL, pager positions count the reversed pages, so position p selects dot 3 -
                // p: position 0, which holds onBoarding_4, lights dot 3. In LTR the dot equals the
                // position.
                Configuration config = getResources().getConfiguration();
                //Layout Direction RTL
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    switch (position) {
                        case 3:
                            indicator.setSelectedItem(0, true);
                            break;
                        case 2:
                            indicator.setSelectedItem(1, true);
                            break;
                        case 1:
                            indicator.setSelectedItem(2, true);
                            break;
                        case 0:
                            indicator.setSelectedItem(3, true);
                            break;
                    }
                } else { //Layout Direction LTR
                    indicator.setSelectedItem(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Welcome is not finished here, so Back from the name screen returns to the pager.
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Welcome.this, EnterYourName.class));
            }
        });
    }

    /**
     * In RTL, 4 is past the last index, and ViewPager clamps it to 3, the page holding
     * onBoarding_1, so the tour opens on its first page at the right end.
     */
    private void setDefaultFragment() {
        Configuration config = getResources().getConfiguration();
        //Layout Direction RTL
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setCurrentItem(4);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem only
     * for a position that has none yet, so the direction check below applies when a page is first
     * created.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            Configuration config = getResources().getConfiguration();
            Fragment fragment;
            //Layout Direction RTL
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                switch (position) {
                    case 0:
                        fragment = new onBoarding_4();
                        break;
                    case 1:
                        fragment = new onBoarding_3();
                        break;
                    case 2:
                        fragment = new onBoarding_2();
                        break;
                    default:
                        fragment = new onBoarding_1();
                        break;
                }
            } else { //Layout Direction LTR
                switch (position) {
                    case 0:
                        fragment = new onBoarding_1();
                        break;
                    case 1:
                        fragment = new onBoarding_2();
                        break;
                    case 2:
                        fragment = new onBoarding_3();
                        break;
                    default:
                        fragment = new onBoarding_4();
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the four onboarding fragments and indicator dots 0 to 3.
            return 4;
        }
    }
}
