/*
 * Holds the named page sizes offered for PDF export and looks a format up by name. Each size is a
 * portrait width-height pair taken from the PDFjet size constants, and FORMATS keeps them in the
 * order Letter, A3, A4, A5.
 */
package se.privafen.ui;

import com.pdfjet.A3;
import com.pdfjet.A4;
import com.pdfjet.A5;
import com.pdfjet.Letter;

import java.util.ArrayList;
import java.util.List;

import se.privafen.PrivafenException;

public class PdfFormat {

	public static final PdfFormat DEFAULT_FORMAT;
	static {
		DEFAULT_FORMAT = new PdfFormat("Letter", Letter.PORTRAIT);
	}
	/**
	 * Static blocks run in source order, so DEFAULT_FORMAT already exists when it is added first
	 * here.
	 */
	public static final List<PdfFormat> FORMATS = new ArrayList<PdfFormat>();
	static {
		FORMATS.add(DEFAULT_FORMAT);
		FORMATS.add(new PdfFormat("A3", A3.PORTRAIT));
		FORMATS.add(new PdfFormat("A4", A4.PORTRAIT));
		FORMATS.add(new PdfFormat("A5", A5.PORTRAIT));
	}

	private String name;
	private float[] portraitSize;
	

	public PdfFormat(String name, float[] portraitSize) {
		this.name = name;
		this.portraitSize = portraitSize;
	}

	public String getName() {
		return name;
	}
	
	public float[] getPortraitSize() {
		return portraitSize;
	}
	
	public float[] getLandscapeSize() {
		// Swaps the two dimensions into a new array, whereas getPortraitSize returns the stored
		// array itself.
		float lanscapeSize[] = {portraitSize[1], portraitSize[0]};
		return lanscapeSize;
	}



	public static String[] getAllFormatNames() {
		String[] names = new String[FORMATS.size()];
		for( int i = 0 ; i < FORMATS.size() ; i++ ) {
			names[i] = FORMATS.get(i).getName(); 
		}
		return names;
	}
	
	/**
	 * Matches names exactly and case-sensitively. An unknown or null name throws PrivafenException
	 * instead of returning null.
	 */
	public static PdfFormat getPdfFormat(String name) {
		for( PdfFormat format : FORMATS ) {
			if ( format.getName().equals(name)) {
				return format;
			}
		}
		throw new PrivafenException("Failed to find format " + name);	
	}

}
