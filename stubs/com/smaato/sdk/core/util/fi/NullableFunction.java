// Stand-in for the Smaato SDK's NullableFunction: a function whose argument and result may be null.
package com.smaato.sdk.core.util.fi;

import androidx.annotation.Nullable;

public interface NullableFunction<T, R> {
    @Nullable
    R apply(@Nullable T t);
}
