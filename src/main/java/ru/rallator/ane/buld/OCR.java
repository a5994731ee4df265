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
		ContextFull full = new ContextFull(contextType);
		return full;
	}

	@Override
	public void dispose() {

	}

}
