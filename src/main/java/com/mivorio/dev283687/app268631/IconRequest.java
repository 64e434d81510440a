package com.mivorio.dev283687.app268631;

/**
 * The IconRequest structure stores information about a request to retrieve an icon
 * from the resources.
 * 
 */
final class IconRequest {
	/**
	 * The resource ID of the icon to retreive.
	 */
	public int resourceId;
	/**
	 * The callback to target when the drawable has been retrieved.
	 */
	public DrawableCallback callback;
	
	/**
	 * The icon loader that owns this request. 
	 */
	final IconLoader owner;
	
	/**
	 * Hide default constructor.
	 */
	private IconRequest(IconLoader loader) {
		// Fields resourceId and callback are filled in by the caller after construction.
		this.owner = loader;
	}
	
	/**
	 * Construct an IconRequest.
	 * @param loader The IconLoader that owns this object.
	 * @param b Not used.
	 */
	IconRequest(IconLoader loader, byte b) {
		// The byte argument is unused; it only selects this package-visible constructor.
		this(loader);
	}
}
