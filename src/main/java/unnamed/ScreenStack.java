/*
 * Keeps a stack of Controllers whose top is normally the running screen, plus a modal layer
 * tracked by state. State 0 is normal, 1 means setActive put a modal on top, and 2 means a screen
 * with state id 110 was shown over that modal. activate stops the current controller and starts
 * the new one. While activate runs, setActive only records a requested modal in pendingScreen, and
 * activate then pushes and starts it. Every method that changes the stack is synchronized.
 */
package unnamed;

import java.util.Stack;

public final class ScreenStack {

	public Controller currentScreen;
	public Stack screens;
	private int state;
	private boolean switching;
	private Controller pendingScreen;
	
	public ScreenStack() {
		currentScreen = null;
		pendingScreen = null;
		screens = new Stack<>();
		state = 0;
		switching = false;
	}
	
	public final synchronized void show(Controller controller) {
		
		if (controller == null)
			return;

		// In state 0 the screen is pushed and started. In state 1, a screen with id 110 goes on
		// top and moves to state 2, while any other is inserted under the modal and paused. E.g.
		// [A, M] plus B gives [A, B, M]. In state 2 nothing is added.
		switch (state) {
		
			case 0: {
				push(controller);
				activate(controller); // activate
				break;
			}
			
			case 1: {
				if (controller.getState() == 110) {
					push(controller);
					activate(controller); // activate
					state = 2;
					break;
				}
				int index = screens.size() - 1;
				if (index < 0)
					index = 0;
				screens.insertElementAt(controller, index);
				controller.pause();
				break;
			}
			
		}
		
		notifyChanged();
		
	}
	
	public final synchronized boolean setActive(Controller controller) {
		if (controller == null)
		{
			// A null argument dismisses the top modal only in state 1, and the screen beneath
			// becomes the current one again; otherwise nothing changes and false is returned.
			if (state == 1)
			{
				Controller modal = (Controller)screens.pop();
				modal.stop();
				modal.resume();
				state = 0;
				currentScreen = null;
				if (!screens.empty())
					activate((Controller)screens.peek());
			} else
			{
				return false;
			}
		}
		else if (state == 0)
		{
			if (switching)
			{
				pendingScreen = controller;
			} else
			{
				// show runs while state is still 0, so the modal is pushed and started before
				// state becomes 1.
				show(controller);
				state = 1;
			}
		} else
		{
			return false;
		}
		return true;
	}
	
	public final synchronized void refresh(boolean ifChanged) {
		int currentState = (currentScreen == null) ? 0 : currentScreen.getState();
		// Throws if the stack is empty; with ifChanged set, the top is reactivated only when its
		// state differs from the current one.
		Controller controller = (Controller)screens.peek();
		if (!ifChanged || controller.getState() != currentState)
		{
			activate(controller);
		}
	}

	public final synchronized void push(Controller controller) {
		screens.push(controller);
		controller.pause();
	}
	
	/**
	 * Returns null with no change when count exceeds the stack size. Otherwise it returns the last
	 * controller popped.
	 */
	public final synchronized Controller pop(int count) {
		
		Controller result = null;
		int size = screens.size();
		
		if (count > size)
			return result;
		
		Controller controller = null;
		
		// In state 2 the overlay is popped first and counts toward count. In states 1 and 2 the
		// modal is set aside while more than one screen remains, then pushed back after the pops.
		// E.g. [A, B, M] in state 1 with pop(1) leaves [A, M].
		if (state > 0) {

			if (state == 2) {
				result = (Controller)screens.pop();
				result.stop();
				result.resume();
				size--;
				count--;
			}
			
			if (size > 1) {
				controller = (Controller)screens.pop();
				size--;
			}
			
		}
		
		if(count > size)
			count = size;
		
		for(int i = 0; i < count; i++)
		{
			result = (Controller)screens.pop();
			if (result == currentScreen) {
				result.stop();
				currentScreen = null;
			}
			result.resume();
		}

		if (controller != null) {
			screens.push(controller);
			if (state == 2)
				state = 1;
		} else {
			state = 0;
		}

		notifyChanged();

		return result;
		
	}
	
	public final synchronized Controller popAndShow(int count) {
		
		Controller popped = pop(count);
		if ((popped != null) && (screens.size() > 0))
			activate((Controller)screens.peek());
		return popped;
		
	}
	
	public final synchronized boolean popTo(int id, boolean show) {

		Controller controller = null;
		Controller candidate;
		int skipCount = 0;
		int i = screens.size() - 1;
		
		// The modal (top in state 1, below the overlay in state 2) is not counted: pop() sets it
		// aside and counts only the screens beneath it.
		for (; i >= 0; i--) {
			if ((candidate = (Controller)screens.elementAt(i)).getState() == id) {
				controller = candidate;
				break;
			}
			// size minus state is the modal's index: the top in state 1, one below the top in
			// state 2. E.g. [A, B, M, O] in state 2 skips index 2.
			if (i != screens.size() - state)
				skipCount++;
		}
		
		if (controller != null) {
			if (skipCount > 0)
				pop(skipCount);
			if (show && (state == 0))
				activate(controller);
		}
		
		return controller != null;
		
	}
	
	public final int currentId() {
		return (currentScreen == null) ? -1 : currentScreen.getState();
	}
	
	public final synchronized void repaintCurrent() {
		if (currentScreen != null)
			currentScreen.update();
	}
	
	private void activate(Controller controller) {
		// In state 2 nothing is activated, so the overlay stays the running screen.
		if (controller == null || state == 2)
			return;
		switching = true;
		if (currentScreen != null)
			currentScreen.stop();
		currentScreen = controller;
		currentScreen.start();
		// A modal requested during this switch is pushed and started right after, replacing the
		// just-started screen as current and entering state 1.
		if (pendingScreen != null) {
			state = 1;
			push(pendingScreen);
			currentScreen.stop();
			currentScreen = pendingScreen;
			pendingScreen.start();
			pendingScreen = null;
		}
		switching = false;
	}
	
	private void notifyChanged() {
		int i = screens.size();
		while (--i >= 0) {
			screens.elementAt(i);
		}
	}
	
}
