/*
 * Shows the speed and eco graph page and exposes its views through static fields so updateGraph
 * can refresh them from outside the fragment. onCreateView inflates the layout, fills those fields
 * and sets ActivityMain.graphShown. updateGraph dereferences every field, so it must only run
 * after onCreateView.
 */
package com.ixrotor.ecodrivefree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GraphFragment extends Fragment {

	static Graph graph;
	static TextView speedText;
	static TextView speedMiddleText;
	static TextView mileageText;
	static TextView ecoText;
	
	View rootView;
	
    /**
     * Returns the largest value but never less than 20, which gives the axis label a floor: {5,
     * 12} gives 20, {5, 45} gives 45, and an empty array gives 20.
     */
    private static int maxSpeed(int[] values){
    	int maxValue = 20;
		for (int i = 0; i < values.length; i++){
			if (values[i] > maxValue){
				maxValue = values[i];
			}
		}
		return maxValue;
    }	
    
    public static void updateGraph(int[] speedData, int[] ecoData){
    	
    	speedText.setText(maxSpeed(speedData) + " " + ActivityMain.tvUnits.getText());
    	speedMiddleText.setText("0" + ActivityMain.tvUnits.getText());
    	// getHeight()/3 is integer division done before the scaling, so a 301 px graph gives
    	// 100*1.8 = 180 px, the same as a 300 px graph. The eco label gets the same amount as
    	// bottom padding instead of top.
    	speedMiddleText.setPadding(0, (int) (graph.getHeight()/3*1.8), 0, 0);
    	ecoText.setPadding(0, 0, 0, (int) (graph.getHeight()/3*1.8));
    	mileageText.setText(String.format("%.1f", ActivityMain.mileageNow/ActivityMain.kmFactor) + " " + ActivityMain.tvUnit2Left.getText());
    	graph.setData(speedData, ecoData);
    	graph.invalidate();
    }   
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.fragment_graph, null);
        graph = (Graph) rootView.findViewById(R.id.graphSpeed);
        speedText = (TextView) rootView.findViewById(R.id.tvGraphSpeed);
        speedMiddleText = (TextView) rootView.findViewById(R.id.tvGraphSpeedMiddle);
        ecoText = (TextView) rootView.findViewById(R.id.tvGraphEco);
        mileageText = (TextView) rootView.findViewById(R.id.tvGraphMileage);
        
 		ActivityMain.graphShown = true;

        return rootView;
    }
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
	}
   
}
