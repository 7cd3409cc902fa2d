package nop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Works Swing windows from tests: the event thread, dialogs and their answers, components.
 * The tests of Track Guru use it too.
 */
public class SwingFixture {

  /** Runs on the event thread and waits for it. */
  public static void edt(Runnable action) throws Exception {
    SwingUtilities.invokeAndWait(action);
  }

  /** Starts an action on the event thread that opens a modal dialog. */
  public static void later(Runnable action) {
    SwingUtilities.invokeLater(action);
  }

  public static void waitFor(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(50);
    }
    edt(() -> {});
  }

  /** Waits for a visible dialog of the given type. */
  public static <T extends Window> T dialog(Class<T> type) throws Exception {
    List<T> found = new ArrayList<>();
    waitFor(() -> {
      for (Window window : Window.getWindows())
        if (type.isInstance(window) && window.isShowing() && found.isEmpty())
          found.add(type.cast(window));
      return !found.isEmpty();
    });
    return found.get(0);
  }

  /**
   * Answers the next message or question box with the given option and returns its message.
   */
  public static CompletableFuture<String> answer(int option) {
    return CompletableFuture.supplyAsync(() -> {
      try {
        JOptionPane[] pane = new JOptionPane[1];
        waitFor(() -> {
          for (Window window : Window.getWindows())
            if (window instanceof JDialog && window.isShowing())
              pane[0] = find((JDialog) window, JOptionPane.class, p -> true);
          return pane[0] != null;
        });
        String message = String.valueOf(pane[0].getMessage());
        edt(() -> pane[0].setValue(option));
        waitFor(() -> !pane[0].isShowing());
        return message;
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  public static String answered(CompletableFuture<String> answer) throws Exception {
    return answer.get(30, TimeUnit.SECONDS);
  }

  /** The first component of the type below root that passes the test, or null. */
  public static <T> T find(Container root, Class<T> type, Predicate<T> test) {
    for (Component child : root.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child)))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, test);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** Sends a mouse event to the component on the event thread. */
  public static void mouse(Component target, int id, int x, int y, int modifiers, int button, int clicks) throws Exception {
    edt(() -> target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, clicks, false, button)));
  }

  /** The button with the text below root. */
  public static AbstractButton button(Container root, String text) {
    return find(root, AbstractButton.class, b -> text.equals(b.getText()));
  }

  public static List<String> entries(JList<?> list) {
    List<String> entries = new ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++)
      entries.add(String.valueOf(list.getModel().getElementAt(i)));
    return entries;
  }

  /** How many pixels of the component, painted off screen, have the colour. */
  public static int pixels(JComponent component, Color color) throws Exception {
    BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
    edt(() -> component.paint(image.getGraphics()));
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == color.getRGB())
          count++;
    return count;
  }

}
