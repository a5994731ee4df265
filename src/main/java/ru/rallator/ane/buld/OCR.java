/*
 * Extension entry point: each createContext call returns a new ContextFull for the given context
 * type; the other hooks do nothing.
 */
package ru.rallator.ane.buld;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

import ru.rallator.ane.ContextFull;

public class OCR implements FREExtension {

	@Override
	public void initialize() {

	}

	@Override
	public FREContext createContext(String contextType) {
		return new ContextFull(contextType);
	}

	@Override
	public void dispose() {

	}

}
