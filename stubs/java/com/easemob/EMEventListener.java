// Stand-in for the Easemob chat SDK: receives events of the in-memory chat service.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
