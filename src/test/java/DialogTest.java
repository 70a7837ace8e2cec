/*
 * Checks the dialog screens. Credits and references open from the initial screen and show one
 * image page, with no page buttons. Help and explanation open from the diagram and show two pages
 * with next and previous buttons. Each dialog adds a suffix to the window title, and the back
 * button restores both the title and the screen the dialog was opened from. When the diagram is
 * restored, the region picked before opening the dialog is still selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogTest {

  RegraDaAlavanca app = Sketch.start();
  RegraDaAlavanca.ButtonsController buttons = app.buttons_controller;
  /**
   * The base title; each dialog appends its own suffix to it, and leaving the dialog restores it.
   */
  static final String TITLE = "Animação sobre a regra da alavanca";

  @Test
  public void creditsAndReferencesOpenFromTheInitialScreen() {
    String[] titles = { " - Créditos", " - Referências bibliográficas" };
    for (int i = 0; i < titles.length; i++) {
      // Index 0 presses credits and index 1 presses references; the titles array is in the same
      // order.
      Sketch.press(i == 0 ? buttons.credits_button : buttons.references_button);
      assertTrue(app.dialog_open);
      assertEquals(TITLE + titles[i], app.frame.getTitle());
      assertEquals(1, app.dialog_controller.dialog_images.length);
      // The single page of each of these dialogs is 936 px wide.
      assertEquals(936, app.dialog_controller.dialog_images[0].width);
      assertFalse(buttons.next_button.isVisible());
      assertFalse(buttons.previous_button.isVisible());
      assertFalse(buttons.animation_button.isVisible());

      Sketch.press(buttons.back_button_dialog);
      assertFalse(app.dialog_open);
      assertEquals(TITLE, app.frame.getTitle());
      assertTrue(buttons.animation_button.isVisible());
      assertTrue(buttons.credits_button.isVisible());
      assertTrue(buttons.references_button.isVisible());
    }
  }

  @Test
  public void helpAndExplanationPageAndReturnToThePickedPoint() {
    Sketch.openDiagram();
    // Picks a point in the α + β region so the test can check that closing the dialog restores
    // this choice.
    Sketch.click(Sketch.diagramX(60), Sketch.diagramY(120));
    String[] titles = { " - Ajuda", " - Explicação" };
    for (int i = 0; i < titles.length; i++) {
      Sketch.press(i == 0 ? buttons.help_button : buttons.explanation_button);
      assertTrue(app.dialog_open);
      assertFalse(app.diagram_open);
      assertEquals(TITLE + titles[i], app.frame.getTitle());
      // These dialogs have two pages: previous is hidden on page 0 and next is hidden on page 1.
      assertEquals(2, app.dialog_controller.dialog_images.length);
      assertFalse(app.fraction_controller.mass_slider.isVisible());
      assertFalse(buttons.previous_button.isVisible());

      Sketch.press(buttons.next_button);
      assertEquals(1, app.dialog_controller.current_page);
      assertFalse(buttons.next_button.isVisible());
      assertTrue(buttons.previous_button.isVisible());
      Sketch.press(buttons.previous_button);
      assertEquals(0, app.dialog_controller.current_page);
      assertTrue(buttons.next_button.isVisible());
      assertFalse(buttons.previous_button.isVisible());

      // Because the dialog was opened from the diagram, the back button returns to the diagram,
      // with the slider and the answer button visible again.
      Sketch.press(buttons.back_button_dialog);
      assertTrue(app.diagram_open);
      assertEquals(TITLE, app.frame.getTitle());
      assertTrue(app.diagram_controller.clicked);
      assertTrue(app.fraction_controller.mass_slider.isVisible());
      assertTrue(buttons.answer_button.isVisible());
    }
    // Leaves the app on the initial screen for the next tests.
    Sketch.press(buttons.back_button_diagram);
  }
}
