/*
 * Splits text into sentences with the platform BreakIterator and answers index and grouping
 * questions about those sentences relative to a quote marker string. getSentenceRanges does the
 * splitting. When a quote is given, it removes one leading character and one trailing quote from
 * each sentence and drops sentences equal to the quote. The other methods all work on its list.
 */
package com.ralrilin.kodakmomentslib.util;

import android.text.TextUtils;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class QuoteUtil {
	/**
	 * Splits without a quote, so the markers stay in the sentences. Returns the index of the first
	 * sentence that starts with the quote; if a sentence ending with the quote comes first,
	 * returns the index after it, or that sentence's own index if it is the last. Returns 0 when
	 * there is no match. For example, ["Hi. ", "\"Go. "] with the quote "\"" gives 1.
	 */
	public static int getRangeAndPlaintextIndex(String Content,String quote){
		 int index=0;
		 List<String> sentences = getSentenceRanges(Content,null);
	    	for (int i=0;i<sentences.size();i++) {
	    		if(sentences.get(i).startsWith(quote))
	    		{
	    			index=i;
	    			break;
	    		}
	    		else if(sentences.get(i).endsWith(quote))
	    		{
	    			if(i+1<sentences.size()){
	    				 index=i+1;
	    			}else {
	    				index=i;
	    			}
	    			break;
	    		}
	    		
	    	}
	        return index;
	}
	 
	
	
	/**
     * Splits the content into parts at sentences that start with the quote;
     * the text collected before each such sentence is added to the result.
     */
    public static List<String> getRangeAndPlainttext(String Content,String quote) {
       
    	List<String>  ranges =new ArrayList<String>();
        String plaintext = "" ;
        List<String> sentences = getSentenceRanges(Content,null);
    	for (String range:sentences) {
    		  // A sentence consisting only of the marker does not start a new group. The text
    		  // gathered so far is saved, and the marker character is removed from the sentence
    		  // that starts the next group.
    		  if(range.startsWith(quote)&&range.length()>1){
    			  ranges.add(plaintext);
    			 range=range.substring(1, range.length());
    			 plaintext="";
    		 }
    		plaintext=plaintext+range;
    	}
    	return ranges ;
    }   
    
    /**
     * Keys run from 0 to n-1 in sentence order.
     */
    public static TreeMap<Integer, String> getSentenceRangesWithKey(String Content ,String quoteText){
    	TreeMap<Integer, String> newQuotes=new TreeMap<Integer, String>();
    	List<String> sentences =getSentenceRanges(Content, quoteText);
    	for(int k=0;k<sentences.size();k++){
        	newQuotes.put(k, sentences.get(k));
        }
    	return newQuotes;
    }
    
    /**
     * get quote setence array
     * @param Content
     * @param currentQuote
     * @return index of the first non-blank sentence after the first one, or 0
     */
    public static int getDefaultQuoteIndex(String Content,String currentQuote){
    	List<String> sentences = getSentenceRanges(Content,currentQuote);
    	if(sentences.size()>1){
        	boolean hasAddQuote = false ;
        	// For example, ["A. ", " ", "B."] returns 2, because index 0 is never chosen and the
        	// blank sentence is passed over.
        	for(int i=0;i<sentences.size();i++){
        		String sentence = sentences.get(i);
        		if(i!=0&&!sentence.trim().isEmpty() && hasAddQuote==false ){
        			return i;
        		}
        	}
        }
    	return 0;
    }
    /**
     * get sentence string array (plain text)
     * @param Content
     * @param quote
     * @return
     */
    public static List<String> getSentenceRanges(String Content,String quote) {
    	 List<String> sentences = new ArrayList<String>();  
    	        BreakIterator boundary = BreakIterator.getSentenceInstance();  
    	        boundary.setText(Content);  
    	        int start = boundary.first();  
    	        // Each range is Content from start up to end, including any trailing whitespace.
    	        for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {   
    	        	String range = Content.substring(start, end) ;
    	        	// With a null or empty quote, sentences are kept unchanged.
    	        	if (!TextUtils.isEmpty(quote)) {
    	        		if (range.startsWith(quote)) {
							range = range.substring(1, range.length());
						}
    	        		// Compared after the leading character is removed. A range of "\"\""
    	        		// becomes "\"" and is dropped, while "\"Go\"" becomes "Go".
    	        		if(!range.equals(quote)){
    	        			if (range.endsWith(quote)) {
    	        				range = range.substring(0, range.length()-1);
    						}
    	        			sentences.add(range);
    	        		}
					}else {
						sentences.add(range);
					}

    	       
    	        }  
    	        
    	        return sentences;  
    }
}
