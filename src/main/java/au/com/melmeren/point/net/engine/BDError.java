package au.com.melmeren.point.net.engine;

import android.os.Parcelable;

/*****************************************
The base class for all error classes.
*****************************************/

public abstract class BDError implements Parcelable
	{


	}
