package com.ibm.websphere.personalization;

/**
 * The context of a request, where additional information for resolving repository and workspace
 * names is kept.
 */
public interface RequestContext {
}
