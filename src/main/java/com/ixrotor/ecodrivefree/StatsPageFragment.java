/*
 * A fragment that shows one page of driving statistics, chosen by a page index. newInstance stores
 * the index in the arguments bundle, onCreate reads it back, and onCreateView inflates the layout,
 * looks up every view through bindViews and then fills them once through updateStats. updateStats
 * reads the static totals kept on ActivityMain for one period (pages 0 to 6), converts them to
 * metric or imperial units and writes the formatted text. bindViews must run before updateStats,
 * because updateStats writes straight into the view fields that bindViews assigns.
 */
package com.ixrotor.ecodrivefree;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatsPageFragment extends Fragment {

    /**
     * Page index read in onCreate and passed to updateStats; the switch there handles 0 to 6, and
     * any other value changes only the background colour.
     */
    int pageNumber;

    View rootView;

    /**
     * Divisor applied to distances, speeds and accelerations: 1 in metric mode, 1.609 in imperial
     * mode, so 16.09 km is shown as 16.09 / 1.609 = 10.0 mi.
     */
    double distanceFactor = 1d;
    /**
     * Divisor applied to altitudes: 1 in metric mode, 0.3048 in imperial mode, so 100 m is shown
     * as 100 / 0.3048 = 328.1 ft.
     */
    double altitudeFactor = 1d;
    /**
     * The unit texts are loaded from string resources on every updateStats call, so they always
     * match the factors chosen in the same call.
     */
    CharSequence distanceUnit;
    CharSequence altitudeUnit;
    CharSequence speedUnit;
    CharSequence speedUnitPerSecond;

    /**
     * Root layout of the page; updateStats recolours it so each page has a slightly different
     * shade.
     */
    LinearLayout mainLayout;

    /**
     * Each statistic has a label and a value view, and most also have a unit view; the labels are
     * only looked up and never changed here, so they keep the text set in the layout.
     */
    TextView mileageLabel;
    TextView mileageValue;
    TextView mileageUnit;
    TextView durationLabel;
    TextView durationValue;
    TextView topSpeedLabel;
    TextView topSpeedValue;
    TextView topSpeedUnit;
    TextView avgSpeedLabel;
    TextView avgSpeedValue;
    TextView avgSpeedUnit;
    TextView movingLabel;
    TextView movingValue;
    TextView idleLabel;
    TextView idleValue;
    TextView ecoLabel;
    TextView ecoValue;
    TextView ecoUnit;
    TextView accelerationLabel;
    TextView accelerationValue;
    TextView accelerationUnit;
    TextView brakingLabel;
    TextView brakingValue;
    TextView brakingUnit;
    TextView highestPointLabel;
    TextView highestPointValue;
    TextView highestPointUnit;
    TextView lowestPointLabel;
    TextView lowestPointValue;
    TextView lowestPointUnit;

    /**
     * The page index goes into the arguments bundle rather than a field, because the framework
     * restores the arguments when it recreates the fragment, and onCreate reads the index back
     * from there.
     */
    static StatsPageFragment newInstance(int page) {
        StatsPageFragment fragment = new StatsPageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_page_number", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after rootView has been inflated; each cast assumes the matching id in
     * fragment_stat is that view type, otherwise a ClassCastException is thrown.
     */
    void bindViews() {

        mainLayout = (LinearLayout) rootView.findViewById(R.id.LLMain);
        mileageLabel = (TextView) rootView.findViewById(R.id.tvMileage);
        mileageValue = (TextView) rootView.findViewById(R.id.tvMileageData);
        mileageUnit = (TextView) rootView.findViewById(R.id.tvMileageUnit);
        durationLabel = (TextView) rootView.findViewById(R.id.tvDuration);
        durationValue = (TextView) rootView.findViewById(R.id.tvDurationData);
        topSpeedLabel = (TextView) rootView.findViewById(R.id.tvTopSpeed);
        topSpeedValue = (TextView) rootView.findViewById(R.id.tvTopSpeedData);
        topSpeedUnit = (TextView) rootView.findViewById(R.id.tvTopSpeedUnit);
        avgSpeedLabel = (TextView) rootView.findViewById(R.id.tvAvgSpeed);
        avgSpeedValue = (TextView) rootView.findViewById(R.id.tvAvgSpeedData);
        avgSpeedUnit = (TextView) rootView.findViewById(R.id.tvAvgSpeedUnit);
        movingLabel = (TextView) rootView.findViewById(R.id.tvMoving);
        movingValue = (TextView) rootView.findViewById(R.id.tvMovingData);
        idleLabel = (TextView) rootView.findViewById(R.id.tvIdle);
        idleValue = (TextView) rootView.findViewById(R.id.tvIdleData);
        ecoLabel = (TextView) rootView.findViewById(R.id.tvEco);
        ecoValue = (TextView) rootView.findViewById(R.id.tvEcoData);
        ecoUnit = (TextView) rootView.findViewById(R.id.tvEcoUnit);
        accelerationLabel = (TextView) rootView.findViewById(R.id.tvAcceleration);
        accelerationValue = (TextView) rootView.findViewById(R.id.tvAccelerationData);
        accelerationUnit = (TextView) rootView.findViewById(R.id.tvAccelerationUnit);
        // The braking views use ids spelled tvBreaking..., so a rename in the layout has to keep
        // these three lookups in step.
        brakingLabel = (TextView) rootView.findViewById(R.id.tvBreaking);
        brakingValue = (TextView) rootView.findViewById(R.id.tvBreakingData);
        brakingUnit = (TextView) rootView.findViewById(R.id.tvBreakingUnit);
        highestPointLabel = (TextView) rootView.findViewById(R.id.tvHighestPoint);
        highestPointValue = (TextView) rootView.findViewById(R.id.tvHighestPointData);
        highestPointUnit = (TextView) rootView.findViewById(R.id.tvHighestPointUnit);
        lowestPointLabel = (TextView) rootView.findViewById(R.id.tvLowestPoint);
        lowestPointValue = (TextView) rootView.findViewById(R.id.tvLowestPointData);
        lowestPointUnit = (TextView) rootView.findViewById(R.id.tvLowestPointUnit);

    }

    /**
     * Fills every value and unit view for the page given by statViewState. It first picks the
     * colour and the unit system, then copies one period's ActivityMain fields: 0 Trip, 1 the live
     * Now values, 2 Day, 3 Tom, 4 Week, 5 Month, 6 All.
     */
    void updateStats(int statViewState) {

        // Each page step subtracts 3 from every colour channel, so page 0 is rgb(70, 82, 95) and
        // page 6 is rgb(52, 64, 77). All channels stay non-negative up to page 23.
        mainLayout.setBackgroundColor(Color.rgb((70 - 3 * statViewState), (82 - 3 * statViewState), (95 - 3 * statViewState)));
        // ActivityMain.unitsMetric is read on every call, so switching units takes effect the next
        // time updateStats runs.
        if (ActivityMain.unitsMetric) {
            distanceFactor = 1d;
            altitudeFactor = 1d;
            distanceUnit = getResources().getText(R.string.units_km);
            altitudeUnit = getResources().getText(R.string.units_m);
            speedUnit = getResources().getText(R.string.units_kph);
            speedUnitPerSecond = getResources().getText(R.string.units_kphs);
        } else {
            // Speeds and accelerations are divided by the same factor as distances, so a km/h
            // value is turned into mph, for example 100 km/h / 1.609 = 62.2 mph.
            distanceFactor = 1.609d;
            altitudeFactor = 0.3048d;
            distanceUnit = getResources().getText(R.string.units_ml);
            altitudeUnit = getResources().getText(R.string.units_f);
            speedUnit = getResources().getText(R.string.units_mph);
            speedUnitPerSecond = getResources().getText(R.string.units_mphs);
        }

        // There is no default branch, so an unknown state leaves the texts as they were inflated
        // or last set.
        switch (statViewState) {

            // Trip page; the blocks for pages 0, 2, 3 and 6 share one pattern and differ only in
            // the ActivityMain fields they read.
            case 0: {

                // "%.1f" rounds to one decimal. String.format uses the default locale, so the
                // decimal separator can be a comma.
                mileageValue.setText(String.format("%.1f", ActivityMain.mileageTrip / distanceFactor));
                mileageUnit.setText(distanceUnit);
                // formatDuration on ActivityMain turns the stored duration into display text.
                durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationTrip));
                topSpeedValue.setText(String.format("%.1f", ActivityMain.speedTripMax / distanceFactor));
                topSpeedUnit.setText(speedUnit);
                avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedTripAvg / distanceFactor));
                avgSpeedUnit.setText(speedUnit);
                movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunTrip));
                // Idle time is not stored; it is derived as total duration minus moving duration,
                // for example 600 − 450 gives 150 idle.
                idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationTrip - ActivityMain.durationRunTrip));
                // Economy is shown with two decimals and without unit conversion. ecoUnit is never
                // set here, so it keeps its layout text in both unit systems.
                ecoValue.setText(String.format("%.2f", ActivityMain.economyTrip));
                // Acceleration and braking peaks are divided by distanceFactor, so km/h per second
                // becomes mph per second, matching speedUnitPerSecond.
                accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationTripMax / distanceFactor));
                accelerationUnit.setText(speedUnitPerSecond);
                brakingValue.setText(String.format("%.1f", ActivityMain.breakingTripMax / distanceFactor));
                brakingUnit.setText(speedUnitPerSecond);

                // Values of -9999 or below are treated as "no highest point yet". With a -9999
                // value the page shows "---" and an empty unit instead of a converted number.
                if (ActivityMain.altitudeTripMax > -9999) {
                    highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeTripMax / altitudeFactor));
                    highestPointUnit.setText(altitudeUnit);
                } else {
                    highestPointValue.setText("---");
                    highestPointUnit.setText("");
                }
                // Values of 9999 or above are treated as "no lowest point yet", the mirror of the
                // check for the highest point.
                if (ActivityMain.altitudeTripMin < 9999) {
                    lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeTripMin / altitudeFactor));
                    lowestPointUnit.setText(altitudeUnit);
                } else {
                    lowestPointValue.setText("---");
                    lowestPointUnit.setText("");
                }
            }
            break;
            // The live page differs from the stored periods only in its source fields.
            case 1: {

                // This page reads the live fields (mileageNow, durationNow and the other Now
                // values) rather than stored period totals.
                mileageValue.setText(String.format("%.1f", ActivityMain.mileageNow / distanceFactor));
                mileageUnit.setText(distanceUnit);
                durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationNow));
                // Top speed on this page comes from ActivityMain.speedMax, which has no Now
                // suffix, unlike the other fields on this page.
                topSpeedValue.setText(String.format("%.1f", ActivityMain.speedMax / distanceFactor));
                topSpeedUnit.setText(speedUnit);
                avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedNowAvg / distanceFactor));
                avgSpeedUnit.setText(speedUnit);
                movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunNow));
                idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationNow - ActivityMain.durationRunNow));
                ecoValue.setText(String.format("%.2f", ActivityMain.economyNow));
                accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationNowMax / distanceFactor));
                accelerationUnit.setText(speedUnitPerSecond);
                brakingValue.setText(String.format("%.1f", ActivityMain.breakingNowMax / distanceFactor));
                brakingUnit.setText(speedUnitPerSecond);

                if (ActivityMain.altitudeNowMax > -9999) {
                    highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeNowMax / altitudeFactor));
                    highestPointUnit.setText(altitudeUnit);
                } else {
                    highestPointValue.setText("---");
                    highestPointUnit.setText("");
                }
                if (ActivityMain.altitudeNowMin < 9999) {
                    lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeNowMin / altitudeFactor));
                    lowestPointUnit.setText(altitudeUnit);
                } else {
                    lowestPointValue.setText("---");
                    lowestPointUnit.setText("");
                }
            }
            break;
            // Day page: the same layout as the trip page, filled from the Day fields.
            case 2: {

                mileageValue.setText(String.format("%.1f", ActivityMain.mileageDay / distanceFactor));
                mileageUnit.setText(distanceUnit);
                durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationDay));
                topSpeedValue.setText(String.format("%.1f", ActivityMain.speedDayMax / distanceFactor));
                topSpeedUnit.setText(speedUnit);
                avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedDayAvg / distanceFactor));
                avgSpeedUnit.setText(speedUnit);
                movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunDay));
                idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationDay - ActivityMain.durationRunDay));
                ecoValue.setText(String.format("%.2f", ActivityMain.economyDay));
                accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationDayMax / distanceFactor));
                accelerationUnit.setText(speedUnitPerSecond);
                brakingValue.setText(String.format("%.1f", ActivityMain.breakingDayMax / distanceFactor));
                brakingUnit.setText(speedUnitPerSecond);

                if (ActivityMain.altitudeDayMax > -9999) {
                    highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeDayMax / altitudeFactor));
                    highestPointUnit.setText(altitudeUnit);
                } else {
                    highestPointValue.setText("---");
                    highestPointUnit.setText("");
                }
                if (ActivityMain.altitudeDayMin < 9999) {
                    lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeDayMin / altitudeFactor));
                    lowestPointUnit.setText(altitudeUnit);
                } else {
                    lowestPointValue.setText("---");
                    lowestPointUnit.setText("");
                }
            }
            break;
            // Page filled from the fields ending in Tom, in the same order as the trip page.
            case 3: {

                mileageValue.setText(String.format("%.1f", ActivityMain.mileageTom / distanceFactor));
                mileageUnit.setText(distanceUnit);
                durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationTom));
                topSpeedValue.setText(String.format("%.1f", ActivityMain.speedTomMax / distanceFactor));
                topSpeedUnit.setText(speedUnit);
                avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedTomAvg / distanceFactor));
                avgSpeedUnit.setText(speedUnit);
                movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunTom));
                idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationTom - ActivityMain.durationRunTom));
                ecoValue.setText(String.format("%.2f", ActivityMain.economyTom));
                accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationTomMax / distanceFactor));
                accelerationUnit.setText(speedUnitPerSecond);
                brakingValue.setText(String.format("%.1f", ActivityMain.breakingTomMax / distanceFactor));
                brakingUnit.setText(speedUnitPerSecond);

                if (ActivityMain.altitudeTomMax > -9999) {
                    highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeTomMax / altitudeFactor));
                    highestPointUnit.setText(altitudeUnit);
                } else {
                    highestPointValue.setText("---");
                    highestPointUnit.setText("");
                }
                if (ActivityMain.altitudeTomMin < 9999) {
                    lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeTomMin / altitudeFactor));
                    lowestPointUnit.setText(altitudeUnit);
                } else {
                    lowestPointValue.setText("---");
                    lowestPointUnit.setText("");
                }
            }
            break;
            // Week page, and page 5 for the month, show real values only while ActivityMain.opened
            // is true.
            case 4: {

                // When opened is false, every value becomes "---" but the unit views are still
                // filled, so the layout keeps its shape.
                if (ActivityMain.opened) {

                    mileageValue.setText(String.format("%.1f", ActivityMain.mileageWeek / distanceFactor));
                    mileageUnit.setText(distanceUnit);
                    durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationWeek));
                    topSpeedValue.setText(String.format("%.1f", ActivityMain.speedWeekMax / distanceFactor));
                    topSpeedUnit.setText(speedUnit);
                    avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedWeekAvg / distanceFactor));
                    avgSpeedUnit.setText(speedUnit);
                    movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunWeek));
                    idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationWeek - ActivityMain.durationRunWeek));
                    ecoValue.setText(String.format("%.2f", ActivityMain.economyWeek));
                    accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationWeekMax / distanceFactor));
                    accelerationUnit.setText(speedUnitPerSecond);
                    brakingValue.setText(String.format("%.1f", ActivityMain.breakingWeekMax / distanceFactor));
                    brakingUnit.setText(speedUnitPerSecond);

                    if (ActivityMain.altitudeWeekMax > -9999) {
                        highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeWeekMax / altitudeFactor));
                        highestPointUnit.setText(altitudeUnit);
                    } else {
                        highestPointValue.setText("---");
                        highestPointUnit.setText("");
                    }
                    if (ActivityMain.altitudeWeekMin < 9999) {
                        lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeWeekMin / altitudeFactor));
                        lowestPointUnit.setText(altitudeUnit);
                    } else {
                        lowestPointValue.setText("---");
                        lowestPointUnit.setText("");
                    }

                } else {

                    // Placeholder branch: values are dashes, while units follow the current unit
                    // system, including the altitude units, unlike the sentinel branches above
                    // where the unit is cleared.
                    mileageValue.setText("---");
                    mileageUnit.setText(distanceUnit);
                    durationValue.setText("---");
                    topSpeedValue.setText("---");
                    topSpeedUnit.setText(speedUnit);
                    avgSpeedValue.setText("---");
                    avgSpeedUnit.setText(speedUnit);
                    movingValue.setText("---");
                    idleValue.setText("---");
                    ecoValue.setText("---");
                    accelerationValue.setText("---");
                    accelerationUnit.setText(speedUnitPerSecond);
                    brakingValue.setText("---");
                    brakingUnit.setText(speedUnitPerSecond);

                    // Both branches of this check set the same texts, so the placeholder page
                    // looks the same whatever the Tom altitude values are.
                    if (ActivityMain.altitudeTomMax > -9999) {
                        highestPointValue.setText("---");
                        highestPointUnit.setText(altitudeUnit);
                    } else {
                        highestPointValue.setText("---");
                        highestPointUnit.setText(altitudeUnit);
                    }
                    if (ActivityMain.altitudeTomMin < 9999) {
                        lowestPointValue.setText("---");
                        lowestPointUnit.setText(altitudeUnit);
                    } else {
                        lowestPointValue.setText("---");
                        lowestPointUnit.setText(altitudeUnit);
                    }
                }
            }
            break;
            // Month page, gated on ActivityMain.opened the same way as the week page.
            case 5: {

                if (ActivityMain.opened) {

                    mileageValue.setText(String.format("%.1f", ActivityMain.mileageMonth / distanceFactor));
                    mileageUnit.setText(distanceUnit);
                    durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationMonth));
                    topSpeedValue.setText(String.format("%.1f", ActivityMain.speedMonthMax / distanceFactor));
                    topSpeedUnit.setText(speedUnit);
                    avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedMonthAvg / distanceFactor));
                    avgSpeedUnit.setText(speedUnit);
                    movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunMonth));
                    idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationMonth - ActivityMain.durationRunMonth));
                    ecoValue.setText(String.format("%.2f", ActivityMain.economyMonth));
                    accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationMonthMax / distanceFactor));
                    accelerationUnit.setText(speedUnitPerSecond);
                    brakingValue.setText(String.format("%.1f", ActivityMain.breakingMonthMax / distanceFactor));
                    brakingUnit.setText(speedUnitPerSecond);

                    if (ActivityMain.altitudeMonthMax > -9999) {
                        highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeMonthMax / altitudeFactor));
                        highestPointUnit.setText(altitudeUnit);
                    } else {
                        highestPointValue.setText("---");
                        highestPointUnit.setText("");
                    }
                    if (ActivityMain.altitudeMonthMin < 9999) {
                        lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeMonthMin / altitudeFactor));
                        lowestPointUnit.setText(altitudeUnit);
                    } else {
                        lowestPointValue.setText("---");
                        lowestPointUnit.setText("");
                    }

                } else {

                    // Same placeholder texts as the week page's fallback.
                    mileageValue.setText("---");
                    mileageUnit.setText(distanceUnit);
                    durationValue.setText("---");
                    topSpeedValue.setText("---");
                    topSpeedUnit.setText(speedUnit);
                    avgSpeedValue.setText("---");
                    avgSpeedUnit.setText(speedUnit);
                    movingValue.setText("---");
                    idleValue.setText("---");
                    ecoValue.setText("---");
                    accelerationValue.setText("---");
                    accelerationUnit.setText(speedUnitPerSecond);
                    brakingValue.setText("---");
                    brakingUnit.setText(speedUnitPerSecond);

                    if (ActivityMain.altitudeTomMax > -9999) {
                        highestPointValue.setText("---");
                        highestPointUnit.setText(altitudeUnit);
                    } else {
                        highestPointValue.setText("---");
                        highestPointUnit.setText(altitudeUnit);
                    }
                    if (ActivityMain.altitudeTomMin < 9999) {
                        lowestPointValue.setText("---");
                        lowestPointUnit.setText(altitudeUnit);
                    } else {
                        lowestPointValue.setText("---");
                        lowestPointUnit.setText(altitudeUnit);
                    }
                }
            }
            break;
            // All-time page: read without the opened check, so it always shows numbers, or dashes
            // for altitudes that are still at their sentinel values.
            case 6: {

                mileageValue.setText(String.format("%.1f", ActivityMain.mileageAll / distanceFactor));
                mileageUnit.setText(distanceUnit);
                durationValue.setText(ActivityMain.formatDuration(ActivityMain.durationAll));
                topSpeedValue.setText(String.format("%.1f", ActivityMain.speedAllMax / distanceFactor));
                topSpeedUnit.setText(speedUnit);
                avgSpeedValue.setText(String.format("%.1f", ActivityMain.speedAllAvg / distanceFactor));
                avgSpeedUnit.setText(speedUnit);
                movingValue.setText(ActivityMain.formatDuration(ActivityMain.durationRunAll));
                idleValue.setText(ActivityMain.formatDuration(ActivityMain.durationAll - ActivityMain.durationRunAll));
                ecoValue.setText(String.format("%.2f", ActivityMain.economyAll));
                accelerationValue.setText(String.format("%.1f", ActivityMain.accelerationAllMax / distanceFactor));
                accelerationUnit.setText(speedUnitPerSecond);
                brakingValue.setText(String.format("%.1f", ActivityMain.breakingAllMax / distanceFactor));
                brakingUnit.setText(speedUnitPerSecond);

                if (ActivityMain.altitudeAllMax > -9999) {
                    highestPointValue.setText(String.format("%.1f", ActivityMain.altitudeAllMax / altitudeFactor));
                    highestPointUnit.setText(altitudeUnit);
                } else {
                    highestPointValue.setText("---");
                    highestPointUnit.setText("");
                }
                if (ActivityMain.altitudeAllMin < 9999) {
                    lowestPointValue.setText(String.format("%.1f", ActivityMain.altitudeAllMin / altitudeFactor));
                    lowestPointUnit.setText(altitudeUnit);
                } else {
                    lowestPointValue.setText("---");
                    lowestPointUnit.setText("");
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been created through newInstance; without arguments,
        // getArguments() returns null and this line throws.
        pageNumber = getArguments().getInt("arg_page_number");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // With a null parent the inflated view is not attached here, and the framework attaches
        // the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_stat, null);

        // The view fields must be assigned before updateStats writes into them, otherwise it
        // throws on the first setText.
        bindViews();

        // The statistics are written once when the view is created; later values appear only if
        // updateStats is called again.
        updateStats(pageNumber);

        return rootView;
    }

    /**
     * Does nothing beyond the superclass behaviour; the view fields keep their references until
     * the fragment object is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
