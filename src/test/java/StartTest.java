/*
 * Checks the initial screen: its title, its 1000 × 600 size and the visible buttons. It then
 * checks that the frame rate drops when the window loses focus and recovers when focus returns.
 * Focus changes are simulated by calling the frame's registered focus listeners directly. A second
 * test opens the diagram screen and returns from it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import org.junit.Test;

public class StartTest {

  RegraDaAlavanca app = Sketch.start();

  @Test
  public void startsOnTheInitialScreenAndSlowsDownOutOfFocus() throws Exception {
    assertEquals("Animação sobre a regra da alavanca", app.frame.getTitle());
    assertEquals(1000, app.width);
    assertEquals(600, app.height);
    assertFalse(app.diagram_open || app.dialog_open);
    assertTrue(app.buttons_controller.animation_button.isVisible());
    assertTrue(app.buttons_controller.credits_button.isVisible());
    assertTrue(app.buttons_controller.references_button.isVisible());

    // Losing focus must cut drawing to at most 3 frames per second, and regaining focus must bring
    // it back to at least 10; the focus-gain check runs last, so the sketch is left at its faster
    // rate.
    assertTrue(framesIn(1000, false) <= 3);
    assertTrue(framesIn(1000, true) >= 10);
  }

  // Quadros desenhados em um intervalo depois de a janela ganhar ou perder o foco
  int framesIn(long millis, boolean focus) throws Exception {
    // The synthetic event is handed straight to each listener, so the test works without the
    // window really gaining or losing focus.
    WindowEvent event = new WindowEvent(app.frame, focus ? WindowEvent.WINDOW_GAINED_FOCUS : WindowEvent.WINDOW_LOST_FOCUS);
    for (WindowFocusListener listener : app.frame.getWindowFocusListeners()) {
      if (focus) {
        listener.windowGainedFocus(event);
      } else {
        listener.windowLostFocus(event);
      }
    }
    // Waits 1.2 s before counting so that the new frame rate has taken effect.
    Thread.sleep(1200);
    int first = app.frameCount;
    Thread.sleep(millis);
    return app.frameCount - first;
  }

  @Test
  public void animationOpensTheDiagramScreenAndBackReturns() {
    Sketch.press(app.buttons_controller.animation_button);
    assertTrue(app.diagram_open);
    assertTrue(app.buttons_controller.back_button_diagram.isVisible());
    assertTrue(app.buttons_controller.help_button.isVisible());
    assertTrue(app.buttons_controller.explanation_button.isVisible());
    // The diagram image is 550 px wide, which matches the 5.5 px per %p that Sketch uses across
    // compositions 0 to 100.
    assertEquals(550, app.diagram_controller.diagram_map.width);

    Sketch.press(app.buttons_controller.back_button_diagram);
    assertFalse(app.diagram_open);
    assertFalse(app.buttons_controller.help_button.isVisible());
    assertTrue(app.buttons_controller.animation_button.isVisible());
    assertEquals("Animação sobre a regra da alavanca", app.frame.getTitle());
  }
}
