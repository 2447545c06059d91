/*
 * Flags an Eclipse project whose SDK cannot be found by attaching error-severity problem markers
 * of one custom type, and removes them again. Both create variants set the same severity and
 * location but differ in message source and attribute key; workspace failures are logged, not
 * thrown.
 */
package com.ralvelor.s32ds.cle.ide.sdk.core;

import com.ralvelor.s32ds.cle.ide.internal.sdk.core.IdeSdkCoreActivator;
import com.ralvelor.s32ds.cle.ide.internal.sdk.core.Messages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

public class MissedSdkMarker {	
	/**
	 * Shared by create and delete, so delete matches exactly the markers create made.
	 */
	public static final String MISSED_SDK_MARKER_TYPE = "com.ralvelor.s32ds.cle.ide.sdk.MissedSdkMarker"; //$NON-NLS-1$
	private static final String MISSED_SDK_ID_ATTRIBUTE = "sdkId"; //$NON-NLS-1$
	private static final String MISSED_SDK_NAME_ATTRIBUTE = "sdkName"; //$NON-NLS-1$

	private MissedSdkMarker() { }
	
	public static void create(String missedSdkId, IProject project, String message) {
		try {
			IMarker marker = project.createMarker(MISSED_SDK_MARKER_TYPE);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.LOCATION, project.getName());
			marker.setAttribute(MISSED_SDK_ID_ATTRIBUTE, missedSdkId);
		} 
		catch(CoreException ce) {
			IdeSdkCoreActivator.getInstance().logError(ce.getMessage());
		}
	}
	
	public static void create(String missedSdkId, IProject project) {
		try {
			IMarker marker = project.createMarker(MISSED_SDK_MARKER_TYPE);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			// The localized template receives the SDK id and the project name as its two
			// arguments.
			marker.setAttribute(IMarker.MESSAGE, NLS.bind(Messages.MissedSdkMarkerHandler_attached_sdk_not_found_message, missedSdkId, project.getName()));
			marker.setAttribute(IMarker.LOCATION, project.getName());
			marker.setAttribute(MISSED_SDK_NAME_ATTRIBUTE, missedSdkId);
		} 
		catch(CoreException ce) {
			IdeSdkCoreActivator.getInstance().logError(ce.getMessage());
		}
	}
		
	public static void delete(IProject project) {
		try {
			// includeSubtypes false and DEPTH_ZERO clear markers on the project resource itself
			// only, not on its members or subtype markers.
			project.deleteMarkers(MISSED_SDK_MARKER_TYPE, false, IResource.DEPTH_ZERO);
		} catch (CoreException ce) {
			IdeSdkCoreActivator.getInstance().logError(ce.getMessage());
		}
	}
}
