package com.mivorio.dev283687.app268631;

/**
 * The IconRequest structure stores information about a request to retrieve an icon
 * from the resources.
 * 
 */
final class IconRequest {
	/**
	 * The index of the icon to retrieve in the icon array.
	 */
	public int index;
	/**
	 * The callback to target when the drawable has been retrieved.
	 */
	public DrawableCallback callback;
	
	/**
	 * The icon loader that owns this request. 
	 */
	final IconLoader owner;
	
	/**
	 * Construct an IconRequest.
	 * @param loader The IconLoader that owns this object.
	 */
	IconRequest(IconLoader loader) {
		// Fields index and callback are filled in by the caller after construction.
		this.owner = loader;
	}
}
