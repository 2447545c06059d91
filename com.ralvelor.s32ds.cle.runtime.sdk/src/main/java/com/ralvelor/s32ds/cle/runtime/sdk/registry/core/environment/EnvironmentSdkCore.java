package com.ralvelor.s32ds.cle.runtime.sdk.registry.core.environment;

import com.ralvelor.s32ds.cle.runtime.sdk.internal.registry.core.SdkRegistryCoreActivator;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.SdkDescriptor;
import com.ralvelor.s32ds.cle.runtime.sdk.registry.core.SdkDescriptors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;

/** Resolves where SDKs lie. */
public class EnvironmentSdkCore {

	private EnvironmentSdkCore() {
	}

	/**
	 * @param sdkId the SDK id
	 * @return the base path of the SDK with its {@code ${...}} variables substituted, null for an unknown SDK
	 */
	public static IPath getResolvedSdkPath(String sdkId) {
		// Looked up and substituted on each call, so changes to the variables take effect without
		// re-registering.
		SdkDescriptor sdk = SdkDescriptors.getSdkDescriptor(sdkId);
		if (sdk == null) {
			return null;
		}
		try {
			return Path.fromOSString(
					VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(sdk.getBasePath()));
		} catch (CoreException ce) {
			SdkRegistryCoreActivator.getInstance().logError(ce.getMessage(), ce);
			return null;
		}
	}
}
