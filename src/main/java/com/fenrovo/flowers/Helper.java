/*
 * Keeps parallel lookup tables for background and particle options, where one index across the
 * arrays describes one option: its id, label, drawable, file name or resource. The static methods
 * search these tables linearly by id or file name and return the entry at the same index in a
 * sibling array, so the arrays of one group must stay equal in length and in the same order.
 * setSpinnerSelection moves a Spinner to the first item equal to a given object.
 */
package com.fenrovo.flowers;

import android.widget.Spinner;

public class Helper {
	public static final int BG_NOTHING=0;
	public static final int BG_SWANS=1;
	public static final int BG_CANDY=2;
	public static final int BG_TEDDYBEAR=3;
	public static final int PARTICLE_SPHERE=6;
	public static final int PARTICLE_FUZZ=7;
	public static final int PARTICLE_STAR=8;
	public static final int PARTICLE_HEART=9;

	public static final int BG_SLIDESHOW=10;

    /**
     * Array order, not constant value, fixes each position: BG_SWANS (1) sits at index 2 because
     * BG_SLIDESHOW is listed second.
     */
    public static final int[] bg_values=new int[]{BG_NOTHING,BG_SLIDESHOW,BG_SWANS,BG_CANDY,BG_TEDDYBEAR};
    public static final int[] bg_texts=new int[5];
    public static final int[] bg_drawables=new int[]{-1,-1,-1,-1,-1};
    public static final String[] bg_filenames=new String[]{"","","","",""};

    public static final String[] particle_texts=new String[]{"Sphere","Fuzz","Star","Heart"};
    public static final int[] particle_values=new int[]{PARTICLE_SPHERE, PARTICLE_FUZZ, PARTICLE_STAR, PARTICLE_HEART};
    public static final int[] particle_resources=new int[]{-1,-1,-1,-1};

    public static int bgPosition(int value){
		for (int i = 0; i < bg_values.length; i++) {
			if (bg_values[i] == value)
				return i;
		}
		// An unknown value maps to index 1, which is the BG_SLIDESHOW entry in bg_values.
		return 1; // value not found
	}
    public static int particlePosition(int value){
		for (int i = 0; i < particle_values.length; i++) {
			if (particle_values[i] == value)
				return i;
		}
		// Index 1 here is the PARTICLE_FUZZ entry.
		return 1; // value not found
	}
    public static int getDrawableResource(int modelId) {
        for(int index=0; index<bg_values.length; index++){
            if(bg_values[index]==modelId){
                return bg_drawables[index];
            }
        }
        return -1;
    }
    public static int getStringResource(int modelId) {
        for(int index=0; index<bg_values.length; index++){
            if(bg_values[index]==modelId){
                return bg_texts[index];
            }
        }
        return -1;
    }
    /**
     * Particle ids are searched before background ids, so an id found in both tables gives the
     * particle resource; -1 when it is in neither.
     */
    public static int getResource(int modelId) {
        for(int index=0; index<particle_resources.length; index++){
            if(particle_values[index]==modelId){
                return particle_resources[index];
            }
        }
        for(int index=0; index<bg_drawables.length; index++){
            if(bg_values[index]==modelId){
                return bg_drawables[index];
            }
        }
		return -1;
    }
    public static String getFileName(int modelId) {
    	for(int index=0; index<bg_values.length; index++){
			if(bg_values[index]==modelId){
	        	return bg_filenames[index];
			}
		}
        return "";
    }
    public static int getModelId(String fileName) {
    	for(int index=0; index<bg_filenames.length; index++){
			// The first entry equal to fileName wins; a null fileName matches nothing and yields
			// -1.
			if(bg_filenames[index].equals(fileName)){
	        	return bg_values[index];
			}
		}
        return -1;
    }
    public static void setSpinnerSelection(Spinner spinner, Object obj){
    	for(int i=0; i<spinner.getAdapter().getCount(); i++){
    		if(spinner.getItemAtPosition(i).equals(obj)){
    	    	spinner.setSelection(i);
    			break;
    		}
    	}
    }
}
