package com.belrofen.flap.service.launch;

/**
 * Implemented by callers that must react when the server moves the user to another A/B test
 * bucket.
 */
public interface FLAPABTagChangeDelegate {

	/**
	 * Notification that the user was moved to a different tag bucket in an existing A/B test 
	 * @param newTag The bucket they now fall into
	 */
	public void abTestingTagChanged(String newTag);
	
}
