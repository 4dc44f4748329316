"""Keeps the first definition of each attr across the AARs' res folders given (aapt1 refuses a second one)."""
import glob
import re
import sys

seen = set()
for d in sys.argv[1:]:
    for f in sorted(glob.glob(d + "/values/*.xml")):
        text = open(f, encoding="utf-8").read()

        def drop(m):
            name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
            if m.group(2) == "/>" and "format=" not in m.group(1):
                return m.group(0)
            if name not in seen:
                seen.add(name)
                return m.group(0)
            inner = text.rfind("<declare-styleable", 0, m.start()) > text.rfind("</declare-styleable", 0, m.start())
            return '<attr name="%s"/>' % name if inner else ""

        new = re.sub(r'(?s)<attr((?:\s+[\w:]+="[^"]*")*)\s*(/>|>.*?</attr>)', drop, text)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)
