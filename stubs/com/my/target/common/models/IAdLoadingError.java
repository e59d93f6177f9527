// Stand-in for myTarget's IAdLoadingError: why a load failed.
package com.my.target.common.models;

public interface IAdLoadingError {
    String getMessage();
}
