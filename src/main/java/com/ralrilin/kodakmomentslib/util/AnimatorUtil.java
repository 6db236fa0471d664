package com.ralrilin.kodakmomentslib.util;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.ralrilin.kodakmomentslib.R;

import java.util.List;

public class AnimatorUtil {

	
	/**
	 * Fades the given color property from white to black
	 * @param context - context of instance
	 * @param viewsToAnimate - List of views to animate
	 * @param fromPropertyName - Name of what we are animating e.g. "textColor" or "background"
	 */
	public static void WhiteToBlack(Context context, List<View> viewsToAnimate, String fromPropertyName){
		for(int i = 0; i<viewsToAnimate.size();i++){		
			// A fresh animator is loaded for each view because one ObjectAnimator drives a single
			// target; sharing one would leave only the last view animated.
			ObjectAnimator colorAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.style_background_change_white_to_black); 
			colorAnim.setPropertyName(fromPropertyName);
			// ArgbEvaluator blends each color channel separately; plain int interpolation of
			// packed colors would pass through unrelated colors.
			colorAnim.setEvaluator(new ArgbEvaluator());
			colorAnim.setTarget(viewsToAnimate.get(i));
			// start() returns at once, so all views in the list fade together. An empty list does
			// nothing.
			colorAnim.start();
		}
	}
	
	/**
	 * Fades the given color property from black to white
	 * @param context - context of instance
	 * @param viewsToAnimate - List of views to animate
	 * @param fromPropertyName - Name of what we are animating e.g. "textColor" or "background"
	 */
	public static void BlackToWhite(Context context, List<View> viewsToAnimate, String fromPropertyName){
		for(int i = 0; i<viewsToAnimate.size(); i++){
			ObjectAnimator colorAnim = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.style_background_change_black_to_white);
			colorAnim.setPropertyName(fromPropertyName);
			colorAnim.setEvaluator(new ArgbEvaluator());
			colorAnim.setTarget(viewsToAnimate.get(i));
			colorAnim.start();
		}
		
	}
	
	
}
