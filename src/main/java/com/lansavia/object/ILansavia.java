package com.lansavia.object;

/**
 * Empty marker interface.
 */
public interface ILansavia {
	
}
