package pit12.feature.combat.swap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import pit12.feature.combat.swap.api.SwapBindings;
import pit12.shared.event.Listeners;
import pit12.shared.result.OperationResult;
import pit12.shared.storage.AtomicFile;

/**
 * The swap bindings as the text the transfer exports and imports, one binding a line, kept in one
 * file. The swap feature that would read them is not in this build.
 */
public final class SwapBindingsStore implements SwapBindings {
    private final Path path;
    private final Listeners<Runnable> listeners = new Listeners<>();
    private String text = "";
    private String problem;
    private long revision;

    public SwapBindingsStore(Path path) {
        this.path = path;
        try {
            if (Files.exists(path)) {
                text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            problem = "Could not read swap bindings: " + e.getMessage();
        }
    }

    @Override
    public synchronized String readinessProblem() {
        return problem;
    }

    @Override
    public synchronized long revision() {
        return revision;
    }

    @Override
    public synchronized int count() {
        return (int) text.lines().filter(line -> !line.isBlank()).count();
    }

    @Override
    public synchronized OperationResult<String> exportBindings() {
        return problem != null ? OperationResult.failure("unavailable", problem) : OperationResult.success(text, "Exported");
    }

    @Override
    public synchronized OperationResult<Void> validateImport(String text) {
        return problem != null ? OperationResult.failure("unavailable", problem)
                : text == null ? OperationResult.failure("invalid", "Expected swap bindings text")
                : OperationResult.success(null, "Valid");
    }

    @Override
    public OperationResult<Void> replaceBindings(String text) {
        synchronized (this) {
            OperationResult<Void> valid = validateImport(text);
            if (!valid.succeeded()) {
                return valid;
            }
            try {
                AtomicFile.write(path, text);
            } catch (IOException e) {
                return OperationResult.failure("io", "Could not save swap bindings: " + e.getMessage());
            }
            this.text = text;
            revision++;
        }
        listeners.notify(Runnable::run);
        return OperationResult.success(null, "Saved");
    }

    @Override
    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void removeChangeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
