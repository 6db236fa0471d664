/*
 * Inflates a fixed footer layout for a print-size dialog into itself and has no behaviour of its
 * own. Both constructors do the same inflation, so the view works whether it is created from XML
 * attributes or from code.
 */
package com.ralrilin.kodakmomentslib.widget.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralrilin.kodakmomentslib.R;

public class PrintSizeDialogFoot extends RelativeLayout {

	   public PrintSizeDialogFoot(Context context, AttributeSet attrs) {  
	        super(context, attrs); 
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            inflater.inflate(R.layout.include_m_printview_printsize_dialog_footer, this);  
	    }  
	    
	    public PrintSizeDialogFoot(Context context) {  
	        super(context);  
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            inflater.inflate(R.layout.include_m_printview_printsize_dialog_footer, this);
	    }
}
