/*
 * Maps a layer's list of name/value Data entries to a TextBlock and writes an edited TextBlock
 * back into that list. getTextBlock builds a block only when the layer type is "TextBlock" and
 * returns null for any other type. updateTextBlockData overwrites the entries whose names match
 * block fields, then appends "Text" and "Size" entries if they were not already there. The two
 * methods share defaultSampleText: updates fill it once from the SampleText entry, and
 * getTextBlock then prefers it when it is non-empty.
 */
package com.ralrilin.kodakmomentslib.culumus.bean.greetingcard;

import com.ralrilin.kodakmomentslib.culumus.bean.product.Data;
import com.ralrilin.kodakmomentslib.culumus.bean.product.Layer;
import com.ralrilin.kodakmomentslib.culumus.bean.text.TextBlock;

public class GCLayer extends Layer{
	
	private static final long serialVersionUID = 1L;
	
	public int fontSize;
	public String defaultSampleText = null;

	@Override
	public TextBlock getTextBlock() {
		TextBlock textBlock = null;
		if("TextBlock".equals(type)){
			textBlock = new TextBlock();
			if(null!=data){
				for(Data element : data){
					textBlock.id = contentId;
					// A null name becomes "" and so matches no key, and the entry is skipped.
					String name_data = element.name == null ? "" : element.name;
					if("Alignment".equals(name_data)){
						textBlock.alignment = ""+element.value;
					}else if("Font".equals(name_data)){
						textBlock.fontName = ""+element.value;
					}else if("Justification".equals(name_data)){
						textBlock.justification = ""+element.value;
					}else if("Language".equals(name_data)){
						textBlock.language = ""+element.value;
					}else if("FontPointSizeMin".equals(name_data)){
						// valueOf gives -1 for an unparsable value and truncates a decimal, e.g.
						// "12.7" becomes 12.
						textBlock.sizeMin = valueOf(""+element.value);
					}else if("FontPointSizeMax".equals(name_data)){
						textBlock.sizeMax = valueOf(""+element.value);
					}else if("FontPointSizeMinMaxUsed".equals(name_data)){
						textBlock.fontSize = ""+element.value;
					}else if("DefaultText".equals(name_data)){
						textBlock.defaultText = element.value == null? "":""+element.value;
					}else if("Text".equals(name_data)){
						textBlock.text = ""+element.value;
					}else if("Size".equals(name_data)){
						textBlock.font.size = valueOf(""+element.value);
					}else if("SampleText".equals(name_data)){
						textBlock.sampleText = ""+element.value;
					}else if("Color".equals(name_data)){
						textBlock.color = ""+element.value;
					}else if("IsAppendable".equals(name_data)){
						textBlock.isAppendable = (Boolean) element.value;
					}
				}
			}

			// A non-empty defaultSampleText overrides any parsed DefaultText. Otherwise a null
			// default becomes "", and a non-null default is replaced by the parsed sample text.
			if(defaultSampleText!=null && !"".equals(defaultSampleText)){
				textBlock.defaultText = defaultSampleText;
			}else{
				if (textBlock.defaultText == null){
					textBlock.defaultText = "";
				}else {
					textBlock.defaultText = textBlock.sampleText;
				}
			}
		}
		return textBlock;
	}

    @Override
	public void updateTextBlockData(TextBlock textBlock) {
		if(null!=data){
			
			// This runs before the loop below overwrites SampleText entries, so it keeps the
			// layer's earlier sample text. When no such entry exists it stores "", which is not
			// null, so it is never captured again.
			if(null==defaultSampleText){
				String sampleText = "";
				for(Data element : data){
					String name_data = element.name == null ? "" : element.name;
					if("SampleText".equals(name_data)){
						sampleText = "" + element.value;
						break;
					}
				}
				defaultSampleText = sampleText;
			}
			
			// These flags record whether a Text or Size entry already exists, so the appends after
			// the loop add only the missing ones.
			boolean isNeedAddTextORJustRefresh = true ;
			boolean isNeedAddTextSizeORJustRefresh = true;
			// Entries with other names, such as DefaultText or IsAppendable, are left as they are.
			for(Data element : data){
				textBlock.id = contentId;
				// A positive sizeMinMaxUsed wins over size; for example, 0 and 14 give 14.
				fontSize = textBlock.font.sizeMinMaxUsed > 0 ? textBlock.font.sizeMinMaxUsed : textBlock.font.size;
				String name_data = element.name == null ? "" : element.name;
				if("Alignment".equals(name_data)){
					element.value = textBlock.alignment;
				}else if("Font".equals(name_data)){
					if(null!=textBlock.font){
						element.value = textBlock.font.name;
					}					
				}else if("Justification".equals(name_data)){
					element.value = textBlock.justification;
				}else if("Language".equals(name_data)){
					element.value = textBlock.language;
				}else if("FontPointSize".equals(name_data)){
					if(null!=textBlock.font){
						element.value = (textBlock.font.sizeMinMaxUsed>0?textBlock.font.sizeMinMaxUsed:textBlock.font.size);
					}
				}else if("Size".equals(name_data)){
					if(null!=textBlock.font){
                        element.value = textBlock.font.size;
                        isNeedAddTextSizeORJustRefresh = false;
					}
				}else if("FontPointSizeMinMaxUsed".equals(name_data)){
					if(null!=textBlock.font){
						element.value = (textBlock.font.sizeMinMaxUsed>0?textBlock.font.sizeMinMaxUsed:textBlock.font.size);
					}
				}else if("SampleText".equals(name_data)){
					element.value = textBlock.sampleText;
				}else if("Text".equals(name_data)){
					element.value = textBlock.text;
					isNeedAddTextORJustRefresh = false;
				}else if("Color".equals(name_data)){
					element.value = textBlock.color;
				}
			}

			if(!textBlock.text.isEmpty() && isNeedAddTextORJustRefresh){
				Data data = new Data();
				data.name = "Text";
				data.value = textBlock.text;
				this.data.add(data);
			}

			// A Size entry updated in the loop stops this append, but a FontPointSize entry does
			// not.
			if(textBlock.font.size != 0 && isNeedAddTextSizeORJustRefresh){
				Data data = new Data();
				data.name = "Size";
				data.value = textBlock.font.size;
				this.data.add(data);
			}
		}
	}
    
    /**
     * Returns -1 for null, empty or unparsable text, including when a NumberFormatException is
     * caught. Decimals go through Double and are truncated toward zero, so "-2.5" gives -2.
     */
    private int valueOf(String text){
    	int value = -1 ;
    	if(text ==null || "".equals(text)){
    		return value;
    	}
    	try {
    		
        	if(text.contains(".")){
        		value = Double.valueOf(text).intValue();
        	}else{
        		value = Integer.valueOf(text);
        	}
        	
		} catch (Exception e) {
			value = -1 ;
		}
    	return value;
    }

}
