<p>Discussions lists the forums of a category on the forum server, their threads and their messages.
Depending on your permissions you can create forums, start threads, post messages and replies, and edit messages.</p>
<p>The forum server's URL and the category are set in Edit mode, or under Settings in the view.</p>
